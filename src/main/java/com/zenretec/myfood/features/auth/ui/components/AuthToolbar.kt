/*
 * Draws a top app bar for auth screens with an empty title and a transparent container, so only
 * the optional back button on the left and the optional actions on the right show over the screen
 * background.
 */
package com.zenretec.myfood.features.auth.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import com.zenretec.myfood.R
import com.zenretec.myfood.resources.themes.MFoodTheme

/**
 * Тулбар для экранов авторизации
 *
 * @param onNavigateToBack Колбэк для кнопки назад (null = без кнопки)
 * @param modifier Модификатор
 * @param actions Доп. действия справа
 */
@Composable
fun AuthToolbar(
    onNavigateToBack: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    actions: (@Composable RowScope.() -> Unit)? = null,
) {
    TopAppBar(
        title = { },
        modifier = modifier,
        navigationIcon = {
            if (onNavigateToBack != null) {
                IconButton(onClick = onNavigateToBack) {
                    Icon(painter = painterResource(R.drawable.back_arrow_icon), contentDescription = "Back")
                }
            }
        },
        actions = actions ?: {},
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color.Transparent,
        ),
    )
}

@Preview(showBackground = true)
@Composable
private fun Preview() {
    MFoodTheme {}
}
