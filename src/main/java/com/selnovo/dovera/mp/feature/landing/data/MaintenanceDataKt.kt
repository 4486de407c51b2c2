/*
 * Treats a maintenance notice as valid only when it exists and has a non-empty title.
 */
@file:JvmName("MaintenanceDataKt")

package com.selnovo.dovera.mp.feature.landing.data

import android.text.TextUtils

fun MaintenanceData?.isValid(): Boolean = this != null && !TextUtils.isEmpty(this.title)
