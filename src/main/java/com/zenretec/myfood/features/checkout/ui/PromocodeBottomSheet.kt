/*
 * Shows a bottom sheet where the user types a promocode and presses the primary button to check
 * it. Pressing the button first clears any code already applied through the caller's callbacks. It
 * then runs the caller's suspend validator in a coroutine tied to this composition. The validator
 * answers through a success lambda or an error lambda. On success the sheet sends a "UsePromocode"
 * event to Mindbox and dismisses itself. On error it stores the message so the input shows an
 * error state, and typing clears that state again.
 */
package com.zenretec.myfood.features.checkout.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import cloud.mindbox.mobile_sdk.Mindbox
import cloud.mindbox.mobile_sdk.models.operation.CustomFields
import cloud.mindbox.mobile_sdk.models.operation.request.CustomerActionRequest
import cloud.mindbox.mobile_sdk.models.operation.request.CustomerRequest
import cloud.mindbox.mobile_sdk.models.operation.request.OperationBodyRequest
import com.zenretec.myfood.R
import com.zenretec.myfood.resources.components.MFoodBottomSheet
import com.zenretec.myfood.resources.components.MFoodTextInput
import com.zenretec.myfood.resources.components.MFoodTextInputDefaults
import com.zenretec.myfood.resources.themes.MFoodTheme
import kotlinx.coroutines.launch

@Composable
fun PromocodeBottomSheet(
    show: Boolean = false,
    dismiss: () -> Unit,
    modifier: Modifier = Modifier,
    isCancelable: Boolean = false,
    originalPrice: Double? = null,
    priceWithDiscount: Int? = null,
    onAmountChanged: (Int?) -> Unit = { _ -> },
    onValidatePromocode: suspend (
        promocode: String,
        onSuccess: (promocode: String) -> Unit,
        onError: (message: String) -> Unit
    ) -> Unit = { _, _, _ -> },
    onPromocodeChanged: (
        promocode: String?,
        description: String?,
        action: String?,
        typeId: Int?,
        type: String?
    ) -> Unit,
    appliedPromocode: String? = null,
    phone: String,
    userIsNew: Boolean
) {
    // The text, loading and error holders use remember rather than rememberSaveable, so they reset
    // when the composition is recreated, for example on a configuration change.
    val promocodeText = remember { mutableStateOf("") }
    // Set to true when validation starts and back to false when either result lambda runs.
    val isLoading = remember { mutableStateOf(false) }
    // Only whether this is null affects the UI, because the input shows a fixed string resource
    // rather than the stored message.
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // The keys rebuild the click handler when any captured callback, the scope, the context, the
    // phone or userIsNew changes, so it never calls stale values. The state holders are stable
    // objects read at click time, so they need no keys.
    val onContinue = remember(
        appliedPromocode,
        onPromocodeChanged,
        onAmountChanged,
        scope,
        onValidatePromocode,
        dismiss,
        userIsNew,
        context,
        phone,
    ) {
        {
            // Empty or whitespace-only input makes the click do nothing: no loading, no callbacks
            // and no clearing of the applied code.
            if (promocodeText.value.isNotBlank()) {
                // Entering a new code first clears the one already applied
                if (appliedPromocode != null) {
                    // Passing null for every field tells the caller that no promocode is applied.
                    // The amount is then reset to null as well.
                    onPromocodeChanged(null, null, null, null, null)
                    onAmountChanged(null)
                }
                isLoading.value = true
                // Clears an earlier failure before the new request, so the old error is not shown
                // while waiting.
                errorMessage.value = null

                scope.launch {
                    // Read inside the coroutine and trimmed, so "  SALE10 " is sent to the
                    // validator as "SALE10".
                    val codeToValidate = promocodeText.value.trim()
                    
                    // Reports the code the validator passes back, which need not match the typed
                    // text. The analytics call runs before dismiss.
                    val onSuccess: (String) -> Unit = { addedPromocode ->
                        isLoading.value = false
                        mindboxUsePromocode(userIsNew, context, phone, addedPromocode)
                        dismiss()
                    }
                    
                    val onError: (String) -> Unit = { message ->
                        isLoading.value = false
                        errorMessage.value = message
                    }

                    // If the validator calls neither lambda, isLoading stays true and the sheet
                    // stays open.
                    onValidatePromocode(codeToValidate, onSuccess, onError)
                }
            }
        }
    }

    // Auto-dismiss is off so the sheet stays open during validation; it closes only through
    // onSuccess or the dismiss request.
    MFoodBottomSheet(
        visible = show,
        primaryButtonText = stringResource(R.string.continue_text),
        onPrimaryButtonClick = onContinue,
        onDismissRequest = dismiss,
        showCloseIcon = false,
        autoDismissOnPrimaryClick = false,
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            MFoodTextInput(
                value = promocodeText.value,
                placeholder = stringResource(R.string.enter_promocode),
                label = stringResource(R.string.promocode),
                onValueChange = {
                    promocodeText.value = it
                    errorMessage.value = null
                },
                singleLine = true,
                supportingText = if (errorMessage.value != null) stringResource(R.string.promocode_not_valid) else null,
                isError = errorMessage.value != null,
                colors = MFoodTextInputDefaults.colors(
                    disabledBorderColor = MFoodTheme.colors.bgSecondary,
                    focusedBorderColor = MFoodTheme.colors.contentPrimary,
                    unfocusedBorderColor = MFoodTheme.colors.bgSecondary
                ),
            )
        }
    }
}

/**
 * Sends one Mindbox operation that identifies the customer by phone and attaches the promocode
 * plus a purchase type label as custom fields.
 */
private fun mindboxUsePromocode(
    userIsNew: Boolean,
    context: Context,
    phone: String,
    promocode: String
) {
    // The label is chosen only by userIsNew.
    val purchaseTypeName = if (userIsNew) "новый" else "продленец"
    val customerRequest = CustomerRequest(phone = phone)
    val customerActionRequest = CustomerActionRequest(
        customFields = CustomFields(
            fields = mapOf(
                "purchaseTypeName" to purchaseTypeName,
                "promocode" to promocode
            )
        )
    )
    // executeAsyncOperation returns nothing here, so the sheet neither waits for the event nor
    // learns whether it failed.
    Mindbox.executeAsyncOperation(
        triggerEvent = "UsePromocode",
        operationBodyRequestModel = OperationBodyRequest(
            customer = customerRequest,
            customerAction = customerActionRequest
        ),
        context = context
    )
}

@Preview("PromocodeBottomSheet:Enabled")
@Composable
private fun Preview() {
    MFoodTheme {
    }
}
