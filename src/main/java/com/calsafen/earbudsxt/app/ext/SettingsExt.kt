package com.calsafen.earbudsxt.app.ext

import com.tencent.mmkv.MMKV
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Property delegates over one MMKV key: reads decode with the default, writes encode at once.
 */
fun boolean_(kv: MMKV, key: String, default: Boolean) = object : ReadWriteProperty<Any?, Boolean> {
    override fun getValue(thisRef: Any?, property: KProperty<*>) = kv.decodeBool(key, default)
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) { kv.encode(key, value) }
}

fun int_(kv: MMKV, key: String, default: Int) = object : ReadWriteProperty<Any?, Int> {
    override fun getValue(thisRef: Any?, property: KProperty<*>) = kv.decodeInt(key, default)
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) { kv.encode(key, value) }
}

fun string(kv: MMKV, key: String, default: String) = object : ReadWriteProperty<Any?, String> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): String = kv.decodeString(key, default) ?: default
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) { kv.encode(key, value) }
}
