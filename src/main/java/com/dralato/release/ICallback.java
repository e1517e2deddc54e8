package com.dralato.release;

/** The third argument of BasePlatform.init; no platform of this channel calls it back. */
public interface ICallback {
}
