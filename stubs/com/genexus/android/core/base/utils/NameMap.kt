// Stand-in for the host's core library: names mapped to string values.
package com.genexus.android.core.base.utils

open class NameMap : LinkedHashMap<String, String>()
