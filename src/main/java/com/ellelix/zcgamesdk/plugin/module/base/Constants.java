package com.ellelix.zcgamesdk.plugin.module.base;

/** Shared constants of the SDK screens (none are needed yet). */
public interface Constants {
}
