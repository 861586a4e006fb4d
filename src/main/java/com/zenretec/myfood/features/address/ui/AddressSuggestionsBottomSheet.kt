/*
 * Shows a full-height bottom sheet where the user types an address and picks one of the geographic
 * suggestions from the Yandex MapKit online search. Each edit sets the loading flag and changes
 * addressFieldValue, which restarts the LaunchedEffect. The effect opens a fresh suggest session
 * limited to AddressUtils.ruBoundingBox, and its listener writes the results and clears the
 * loading flag. Those three pieces of state decide whether the list or the not-found placeholder
 * is drawn. Tapping a suggestion passes its normalized address and URI to onAddressChange and then
 * dismisses the sheet.
 */
package com.zenretec.myfood.features.address.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.zenretec.myfood.R
import com.zenretec.myfood.features.address.util.AddressUtils
import com.zenretec.myfood.resources.components.MFoodBottomSheet
import com.zenretec.myfood.resources.components.MFoodTextInput
import com.zenretec.myfood.resources.themes.MFoodTheme
import com.yandex.mapkit.search.SearchFactory
import com.yandex.mapkit.search.SearchManagerType
import com.yandex.mapkit.search.SuggestItem
import com.yandex.mapkit.search.SuggestOptions
import com.yandex.mapkit.search.SuggestResponse
import com.yandex.mapkit.search.SuggestSession
import com.yandex.mapkit.search.SuggestType
import com.yandex.runtime.Error

@Composable
fun AddressSuggestionsBottomSheet(
    dismiss: () -> Unit,
    address: String,
    onAddressChange: (address: String, uri: String?) -> Unit
) {
    val context = LocalContext.current
    // Keyed on the context, so the search manager is built once and rebuilt only if the context
    // changes.
    val searchManager = remember(context) {
        SearchFactory.getInstance().createSearchManager(SearchManagerType.ONLINE)
    }
    var suggestSession by remember { mutableStateOf<SuggestSession?>(null) }
    val ruBoundingBox = remember { AddressUtils.ruBoundingBox }
    // Only the listener's onResponse fills this, so an error keeps the previous suggestions.
    var addressSuggestions by remember { mutableStateOf(emptyList<SuggestItem>()) }
    // Seeded from address on first composition only, because remember has no key here.
    var addressFieldValue by remember { mutableStateOf(address) }
    // Starts true, so the not-found placeholder stays hidden until the first response or error.
    var isLoading by remember { mutableStateOf(true) }

    // Keyed on the text, so every edit cancels the previous run and starts a new one with the
    // latest value.
    LaunchedEffect(addressFieldValue) {
        // Blank input such as three spaces clears the list and resets the session without
        // querying. isLoading stays true, so an empty list is drawn rather than the placeholder.
        if (addressFieldValue.isBlank()) {
            addressSuggestions = emptyList()
            suggestSession?.reset()
            return@LaunchedEffect
        }

        // The old session is reset before it is replaced, so only the session for the newest text
        // stays referenced.
        suggestSession?.reset()
        suggestSession = searchManager.createSuggestSession()
        // GEO limits suggestions to geographic objects.
        val suggestOptions = SuggestOptions().setSuggestTypes(SuggestType.GEO.value)

        suggestSession?.suggest(
            addressFieldValue, ruBoundingBox, suggestOptions, object : SuggestSession.SuggestListener {
                override fun onResponse(items: SuggestResponse) {
                    // Kotlin cannot prove that the SDK's Java list holds no nulls, so nulls are
                    // dropped before the list is stored.
                    addressSuggestions = items.items.filterNotNull()
                    isLoading = false
                }

                override fun onError(error: Error) {
                    // An error only ends loading. With no suggestions and non-empty text, this
                    // shows the not-found placeholder.
                    isLoading = false
                }
            }
        )
    }

    MFoodBottomSheet(
        true,
        onDismissRequest = dismiss,
        showCloseIcon = false,
        dragHandle = { },
        fillMaxHeight = true,
        content = {
            Column(Modifier.padding(horizontal = 20.dp)) {
                MFoodTextInput(
                    value = addressFieldValue,
                    onValueChange = { newValue ->
                        isLoading = true
                        addressFieldValue = newValue
                    },
                    modifier = Modifier.padding(bottom = 22.dp),
                    label = stringResource(R.string.address_placeholder),
                    placeholder = stringResource(R.string.address_placeholder),
                    leadingIconRes = R.drawable.ic_search,
                )

                // All three conditions must hold. For example, typing "zzzz" sets isLoading true,
                // and a response with zero items sets it false, so the placeholder appears. An
                // empty field always falls to the list branch.
                if (!isLoading && addressSuggestions.isEmpty() && addressFieldValue.isNotEmpty()) {
                    Column(
                        Modifier.fillMaxSize().padding(vertical = 28.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            painter = painterResource(R.drawable.no_such_address),
                            contentDescription = null
                        )

                        Text(
                            modifier = Modifier.padding(top = 28.dp),
                            text = stringResource(R.string.no_such_address),
                            color = MFoodTheme.colors.contentPrimary,
                            style = MFoodTheme.typography.titleLg
                        )

                        Text(
                            modifier = Modifier.padding(top = 8.dp),
                            text = stringResource(R.string.re_enter),
                            color = MFoodTheme.colors.contentTertiary,
                            style = MFoodTheme.typography.bodyLg
                        )
                    }
                } else {
                    LazyColumn {
                        items(addressSuggestions) { suggestion ->
                            val suggestionTitle = suggestion.displayText.orEmpty()
                            val suggestionDescription = suggestion.subtitle?.text
                            // The normalized string is both the row title and the value returned
                            // to the caller.
                            val address = AddressUtils.normalizeTitle(
                                suggestionTitle,
                                suggestionDescription
                            )

                            Column(Modifier.clickable {
                                // The caller gets the result before dismiss runs. The uri may be
                                // null.
                                onAddressChange(address, suggestion.uri)
                                dismiss()
                            }) {
                                AddressListItem(address, suggestionDescription.orEmpty())
                            }
                        }
                    }
                }
            }
        },
    )
}
