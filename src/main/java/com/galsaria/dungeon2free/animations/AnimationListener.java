/*
 * Callback whose onDone CoreAnimation.endAnimation invokes after restoring the players; the
 * default does nothing.
 */
package com.galsaria.dungeon2free.animations;

public class AnimationListener {
    public void onDone() {}
}
