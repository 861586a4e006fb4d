package com.zenretec.myfood.features.checkout.ui

import androidx.compose.ui.tooling.preview.Preview

/** Preview set of the checkout blocks. */
@Preview(showBackground = true)
annotation class MFoodPreview

@Preview(showBackground = true)
annotation class MyMoodTextPreview
