package com.ellelix.zcgamesdk.plugin.util

import java.util.concurrent.Executors

/** One background thread for disk work (the remembered-accounts database). */
object PluginExecutors {
    private val diskIo = Executors.newSingleThreadExecutor { Thread(it, "zcsdk-disk-io").apply { isDaemon = true } }

    fun runOnDiskIo(block: () -> Unit) = diskIo.execute { block() }
}
