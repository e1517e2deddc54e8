/*
 * Passed to BasePlatform.onBackKey so the platform can call exitGame back.
 */
package com.dralato.release.inter;

public interface OnKeyPress {
    void exitGame();
}
