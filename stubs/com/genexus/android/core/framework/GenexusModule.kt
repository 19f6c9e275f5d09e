// Stand-in for the host's core library: a module that the host starts.
package com.genexus.android.core.framework

import android.content.Context

interface GenexusModule {
    fun initialize(context: Context?)
}
