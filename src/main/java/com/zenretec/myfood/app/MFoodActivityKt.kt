@file:JvmName("MFoodActivityKt")

package com.zenretec.myfood.app

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.staticCompositionLocalOf
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.isGranted
import com.google.accompanist.permissions.shouldShowRationale
import ru.cloudpayments.sdk.configuration.PaymentConfiguration

/**
 * Null unless a provider supplies a launcher, so readers must handle null.
 */
val LocalCloudPaymentsLauncher =
    staticCompositionLocalOf<ActivityResultLauncher<PaymentConfiguration>?> { null }

/**
 * Also true before the first request, since no rationale is shown yet.
 */
@OptIn(ExperimentalPermissionsApi::class)
val PermissionState.isPermanentlyDenied: Boolean
    get() = !status.shouldShowRationale && !status.isGranted
