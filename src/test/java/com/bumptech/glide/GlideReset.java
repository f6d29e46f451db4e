/*
 * Test helper that forwards to Glide.tearDown; both test classes call it after every test.
 */
package com.bumptech.glide;

// Glide keeps one static instance while each test gets a new Application.
public final class GlideReset {
    public static void tearDown() {
        Glide.tearDown();
    }
}
