/*
 * Shows the current gender in a tappable text field whose content is a bottom sheet with one radio
 * button per GenderState option. Tapping a radio button only changes a local pending choice. The
 * parent's onGenderSelected receives that choice when the primary button is pressed, and the sheet
 * is then closed through the dismiss lambda that the text field hands to its content. The field's
 * label always comes from the gender parameter, so it changes only after the parent passes a new
 * value back.
 */
package com.zenretec.myfood.features.profile.ui.mydata.components

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.features.profile.ui.mydata.state.GenderState
import com.zenretec.myfood.resources.components.MFoodBottomSheet
import com.zenretec.myfood.resources.components.MFoodClickableTextField
import com.zenretec.myfood.resources.components.MFoodRadioButton
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
internal fun GenderSelectionField(
    gender: GenderState,
    onGenderSelected: (GenderState) -> Unit
) {
    val localContext: Context = LocalContext.current
    // Remembered once, so the options keep the same order across recompositions, male first and
    // female second.
    val listGender: List<GenderState> = remember { listOf(GenderState.MALE, GenderState.FEMALE) }
    // The pending choice starts at the passed gender and resets when it changes. Because it is
    // remembered outside the sheet, it keeps the last choice across openings of the sheet.
    val selectedGender: MutableState<GenderState> = remember(gender) { mutableStateOf(gender) }

    // The text shows the committed gender, not the pending selectedGender, so radio taps leave the
    // label unchanged.
    MFoodClickableTextField(
        value = gender.getLabel(context = localContext),
        placeholderText = stringResource(id = R.string.may_data_gender_placeholder),
        endIcon = R.drawable.ic_chevrone_right
    ) { dismiss: () -> Unit ->
        MFoodBottomSheet(
            visible = true,
            title = stringResource(id = R.string.may_data_gender_placeholder),
            primaryButtonText = stringResource(id = R.string.select),
            onPrimaryButtonClick = remember(onGenderSelected, dismiss) {
                {
                    // Closing through onDismissRequest skips this callback but keeps the pending
                    // choice in selectedGender for the next opening.
                    onGenderSelected(selectedGender.value)
                    dismiss()
                }
            },
            onDismissRequest = dismiss
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 25.dp),
                verticalArrangement = Arrangement.spacedBy(space = 4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                listGender.forEach { item: GenderState ->
                    MFoodRadioButton(
                        selected = selectedGender.value == item,
                        text = item.getLabel(context = localContext),
                        onClick = remember(item) {
                            {
                                // Only local state changes here: with MALE passed in, tapping
                                // FEMALE marks that button selected while the field still reads
                                // MALE until Select is pressed.
                                selectedGender.value = item
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(48.dp)
                    )
                }
            }
        }
    }
}

@Preview
@Composable
private fun Preview() {
    MFoodTheme {
        // The no-op callback means a choice made in the preview never changes the shown label.
        GenderSelectionField(gender = GenderState.MALE, onGenderSelected = {})
    }
}
