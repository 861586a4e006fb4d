/*
 * Shows the screen where the user edits their profile (name, gender, birthday, email), sees their
 * phone number read-only, and can delete the profile. MyDataScreen owns the view model and the
 * local sheet visibility flags. It turns one-off view model events into navigation, snackbar
 * results or opened sheets, and hands plain state and callbacks to the stateless
 * MyDataScreenContent. Back presses from the toolbar and the system both go through the view model
 * first, which answers with an event. So whether the screen exits directly or asks for
 * confirmation is decided there, not in the UI.
 */
package com.zenretec.myfood.features.profile.ui.mydata

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cloud.mindbox.mobile_sdk.Mindbox
import cloud.mindbox.mobile_sdk.models.operation.request.CustomerRequest
import cloud.mindbox.mobile_sdk.models.operation.request.OperationBodyRequest
import com.zenretec.myfood.R
import com.zenretec.myfood.core.extensions.formattedPhone
import com.zenretec.myfood.core.navigation.ObserveAsEvents
import com.zenretec.myfood.core.ui.SnackbarResult
import com.zenretec.myfood.features.profile.ui.components.SubscreenToolbar
import com.zenretec.myfood.features.profile.ui.mydata.components.BirthdayPickerField
import com.zenretec.myfood.features.profile.ui.mydata.components.GenderSelectionField
import com.zenretec.myfood.features.profile.ui.mydata.state.GenderState
import com.zenretec.myfood.features.profile.ui.mydata.state.MyDataState
import com.zenretec.myfood.resources.components.MFoodBottomSheet
import com.zenretec.myfood.resources.components.MFoodButton
import com.zenretec.myfood.resources.components.MFoodSnackbarType
import com.zenretec.myfood.resources.components.MFoodTextInput
import com.zenretec.myfood.resources.themes.MFoodTheme
import kotlinx.coroutines.flow.firstOrNull
import org.koin.compose.viewmodel.koinViewModel

/**
 * Entry point that connects MyDataViewModel to the UI; the view model defaults to the
 * Koin-provided instance, so callers pass only the navigation callbacks.
 */
@Composable
fun MyDataScreen(
    onNavigateToBack: () -> Unit,
    onNavigateBackWithResult: (SnackbarResult) -> Unit,
    onNavigateToProfileDeletedScreen: (String?) -> Unit,
    viewModel: MyDataViewModel = koinViewModel()
) {

    // Collection pauses while the lifecycle is below STARTED; the content reads state.value, so
    // each new MyDataState triggers recomposition.
    val state = viewModel.state.collectAsStateWithLifecycle()

    // Kept for resolving snackbar strings inside event handling and for the Mindbox call, both of
    // which run outside composable scope.
    val context = LocalContext.current

    // Both sheet flags are plain UI state. They are set to true only by view model events and
    // reset only by the sheets' onDismissRequest. Because they use remember, not rememberSaveable,
    // they do not survive configuration changes.
    var showDeleteSheet by remember { mutableStateOf(false) }
    var showExitSheet by remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once when the screen enters composition. firstOrNull takes the
    // first emitted user and stops collecting; if the flow completes empty, user is null and a
    // null phone is sent with the page-view operation.
    LaunchedEffect(Unit) {
        val user = viewModel.userRepository.getUser().firstOrNull()

        Mindbox.executeAsyncOperation(
            context = context,
            operationSystemName = "PageViewEditProfile",
            operationBody = OperationBodyRequest(
                customer = CustomerRequest(
                    mobilePhone = user?.phone
                )
            )
        )
    }

    // Remembered with the callbacks and context as keys, so the lambda is rebuilt only when one of
    // them changes. Otherwise the handler would keep calling outdated navigation callbacks after
    // recomposition.
    val onEvent =
        remember(
            onNavigateToProfileDeletedScreen,
            onNavigateBackWithResult,
            context,
            onNavigateToBack
        ) {
            { event: MyDataEvent ->
                when (event) {
                    is MyDataEvent.ProfileDeleted -> onNavigateToProfileDeletedScreen(event.error)
                    // A failed save still leaves the screen; the error is shown as a snackbar on
                    // the destination. The string is resolved at the moment the event arrives.
                    MyDataEvent.ChangesSaveError -> {
                        onNavigateBackWithResult(
                            SnackbarResult(
                                context.getString(R.string.my_data_message_error_save),
                                MFoodSnackbarType.Error
                            )
                        )
                    }

                    // A successful save leaves the same way, carrying a Success snackbar instead
                    // of an Error one.
                    MyDataEvent.ChangesSaved -> {
                        onNavigateBackWithResult(
                            SnackbarResult(
                                context.getString(R.string.my_data_message_success_save),
                                MFoodSnackbarType.Success
                            )
                        )
                    }

                    MyDataEvent.NavigateToBack -> onNavigateToBack()
                    // Emitted when the user backs out with unsaved edits; instead of navigating,
                    // it opens the exit confirmation sheet.
                    MyDataEvent.NavigateToBackWithoutSaving -> showExitSheet = true
                    // Only opens the sheet; the profile is deleted only when the sheet's primary
                    // button calls confirmDeleteProfile.
                    MyDataEvent.ShowDeleteConfirmation -> showDeleteSheet = true
                }
            }
        }

    // Forwards each item emitted on viewModel.event to onEvent, which is how navigation and sheet
    // requests reach this composable.
    ObserveAsEvents(
        flow = viewModel.event,
        onEvent = onEvent
    )

    // Method references keep the content free of the view model. Its toolbar back goes to
    // viewModel.onNavigateToBack, not to the screen's onNavigateToBack, so unsaved edits can be
    // checked.
    MyDataScreenContent(
        state = state.value,
        onNameChanged = viewModel::onNameChanged,
        onGenderChanged = viewModel::onGenderChanged,
        onBirthdayChanged = viewModel::onBirthdayChanged,
        onEmailChanged = viewModel::onEmailChanged,
        onSaveChanges = viewModel::onSaveChanges,
        onDeleteProfile = viewModel::onDeleteProfile,
        onNavigateToBack = viewModel::onNavigateToBack
    )

    // Confirming here calls the screen-level onNavigateToBack directly, bypassing the view model,
    // so the pending edits are left without saving.
    MFoodBottomSheet(
        visible = showExitSheet,
        title = stringResource(R.string.my_data_exit_title),
        secondaryButtonText = stringResource(R.string.cancel),
        primaryButtonText = stringResource(R.string.confirm),
        onPrimaryButtonClick = onNavigateToBack,
        onDismissRequest = { showExitSheet = false }
    )
    // The primary button hands off to the view model; the resulting ProfileDeleted event then
    // drives navigation to the deleted-profile screen.
    MFoodBottomSheet(
        visible = showDeleteSheet,
        title = stringResource(R.string.my_data_delete_title),
        subtitle = stringResource(R.string.my_data_delete_subtitle),
        secondaryButtonText = stringResource(R.string.cancel),
        primaryButtonText = stringResource(R.string.confirm),
        onPrimaryButtonClick = viewModel::confirmDeleteProfile,
        onDismissRequest = { showDeleteSheet = false }
    )

    // Intercepts system back so it follows the same view-model path as the toolbar arrow rather
    // than popping the screen immediately.
    BackHandler {
        viewModel.onNavigateToBack()
    }
}

/**
 * Stateless layout: everything it shows comes from MyDataState, and every user action is reported
 * through the callbacks, which makes it usable with fixed state.
 */
@Composable
fun MyDataScreenContent(
    state: MyDataState,
    onNameChanged: (String) -> Unit,
    onGenderChanged: (GenderState) -> Unit,
    onBirthdayChanged: (Long) -> Unit,
    onEmailChanged: (String) -> Unit,
    onSaveChanges: () -> Unit,
    onDeleteProfile: () -> Unit,
    onNavigateToBack: () -> Unit
) {

    // Needed because nameError and emailError produce their text through getText(context), not
    // through stringResource.
    val context = LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MFoodTheme.colors.bgTertiary)
    ) {
        SubscreenToolbar(
            title = stringResource(R.string.my_data_title),
            onNavigateToBack = onNavigateToBack,
        )
        Spacer(modifier = Modifier.height(16.dp))
        // The card fills the space below the toolbar, and only its top corners are rounded so it
        // reads as a sheet over the tertiary background.
        Card(
            modifier = Modifier.fillMaxSize(),
            shape = RoundedCornerShape(
                topStart = 24.dp,
                topEnd = 24.dp
            ),
            colors = CardDefaults.cardColors(containerColor = MFoodTheme.colors.bgBase)
        ) {
            Column(
                modifier = Modifier
                    .padding(horizontal = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // weight(1f) gives the scrolling form whatever height is left after the bottom
                // button. The button therefore stays pinned at the bottom while long content
                // scrolls above it.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                ) {
                    Spacer(modifier = Modifier.height(28.dp))
                    // The field is marked as an error whenever nameError is non-null, and the same
                    // error supplies the supporting text; a null error shows neither.
                    MFoodTextInput(
                        value = state.name,
                        onValueChange = onNameChanged,
                        isError = state.nameError != null,
                        singleLine = false,
                        placeholder = stringResource(R.string.my_data_name_placeholder),
                        label = stringResource(R.string.my_data_name_placeholder),
                        supportingText = state.nameError?.getText(context),
                        keyboardOptions = KeyboardOptions(
                            capitalization = KeyboardCapitalization.Sentences,
                            keyboardType = KeyboardType.Text
                        )
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    GenderSelectionField(
                        gender = state.gender,
                        onGenderSelected = onGenderChanged
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    BirthdayPickerField(
                        value = state.birthday,
                        placeholder = stringResource(R.string.my_data_birthday_placeholder),
                        onDateSelected = onBirthdayChanged,
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // Same error convention as the name field; the Email keyboard type changes
                    // only the on-screen keyboard and does no validation.
                    MFoodTextInput(
                        value = state.email,
                        onValueChange = onEmailChanged,
                        isError = state.emailError != null,
                        singleLine = false,
                        placeholder = stringResource(R.string.my_data_email_placeholder),
                        label = stringResource(R.string.my_data_email_placeholder),
                        supportingText = state.emailError?.getText(context),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Email
                        )
                    )
                    Spacer(modifier = Modifier.height(18.dp))
                    Text(
                        modifier = Modifier
                            .padding(start = 16.dp),
                        text = stringResource(R.string.my_data_phone_label),
                        color = MFoodTheme.colors.contentTertiary,
                        style = MFoodTheme.typography.bodyXs
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    // The phone is display-only and goes through the formattedPhone extension;
                    // there is no callback to change it on this screen.
                    Text(
                        modifier = Modifier
                            .padding(start = 16.dp),
                        text = state.phone.formattedPhone,
                        color = MFoodTheme.colors.contentPrimary,
                        style = MFoodTheme.typography.labelLg
                    )
                    Spacer(modifier = Modifier.height(14.dp))
                    Text(
                        modifier = Modifier
                            .padding(start = 16.dp),
                        text = stringResource(R.string.my_data_phone_hint),
                        color = MFoodTheme.colors.contentTertiary,
                        style = MFoodTheme.typography.bodySm
                    )
                }

                Spacer(modifier = Modifier.height(32.dp))
                // The bottom action swaps with isDataChanged. With edits pending the user gets
                // Save; otherwise they get the delete text button. The paddings (64 vs 82) differ
                // per variant, so the two buttons' bottom spacing is tuned separately.
                if (state.isDataChanged)
                    MFoodButton(
                        modifier = Modifier
                            .padding(bottom = 64.dp),
                        text = stringResource(R.string.my_data_button_save),
                        onClick = onSaveChanges
                    )
                else
                    TextButton(
                        modifier = Modifier
                            .padding(bottom = 82.dp),
                        onClick = onDeleteProfile
                    ) {
                        Text(
                            text = stringResource(R.string.my_data_button_delete),
                            color = MFoodTheme.colors.contentPrimary,
                            style = MFoodTheme.typography.labelLg,
                        )
                    }
            }
        }
    }
}

/**
 * Preview wraps an empty MFoodTheme block, so it renders no screen content.
 */
@Preview
@Composable
private fun Preview() {
    MFoodTheme {

    }
}
