/*
 * Defines the three error kinds that ErrorScreen can display. Each one is a singleton that bundles
 * a drawable with a fixed Russian title and subtitle.
 */
package com.zenretec.myfood.core.ui.error

import androidx.annotation.DrawableRes
import com.zenretec.myfood.R

/**
 * The class is sealed, so a when over NoInternet, Broken and Wrong is exhaustive. imageResId must
 * be a drawable resource id.
 */
sealed class AppError(@DrawableRes val imageResId: Int, val title: String, val subtitle: String) {
    object NoInternet : AppError(
        imageResId = R.drawable.error_internet,
        title = "Нет доступа к интернету",
        subtitle = "Проверьте подключение к интернету. Если проблема не решается, обратитесь в поддержку"
    )

    object Broken : AppError(
        imageResId = R.drawable.error_broken,
        title = "Что-то сломалось!",
        subtitle = "Всё под контролем — уже чиним! Попробуйте позже, либо обратитесь в поддержку или воспользуйтесь сайтом"
    )

    object Wrong : AppError(
        imageResId = R.drawable.error_wrong,
        title = "Что-то пошло не так",
        subtitle = "Попробуйте снова позже"
    )
}
