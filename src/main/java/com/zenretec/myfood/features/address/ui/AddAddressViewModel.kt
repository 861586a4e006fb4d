/*
 * Backs an add-or-edit address screen: the first collection of state loads the selected region,
 * detectRegion checks a map point against the region lookup and delivery polygons to set the pin
 * icon and delivery message, and saveAddress stores the address and marks it as the selected
 * delivery address. The region id is shared state: initialize or detectRegion fills it, and
 * buildCreateAddressRequest returns null until it is set.
 */
package com.zenretec.myfood.features.address.ui

import androidx.lifecycle.viewModelScope
import com.zenretec.myfood.BuildConfig
import com.zenretec.myfood.R
import com.zenretec.myfood.core.data.address.source.SelectedDeliveryDataSource
import com.zenretec.myfood.core.data.region.api.RegionApi
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.address.model.CreateAddressRequest
import com.zenretec.myfood.core.domain.address.repository.AddressRepository
import com.zenretec.myfood.core.domain.getOrNull
import com.zenretec.myfood.core.domain.polygons.repository.PolygonsRepository
import com.zenretec.myfood.core.domain.region.model.Region
import com.zenretec.myfood.core.domain.region.repository.RegionRepository
import com.zenretec.myfood.core.viewmodel.CoreViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn

class AddAddressViewModel(
    private val regionApi: RegionApi,
    private val regionRepository: RegionRepository,
    val addressRepository: AddressRepository,
    val selectedDeliveryDataSource: SelectedDeliveryDataSource,
    private val polygonsRepository: PolygonsRepository,
) : CoreViewModel<AddAddressState>() {
    override val logTag: String = "AddAddressVM"

    override val _state = MutableStateFlow(AddAddressState())
    /**
     * onStart runs initialize whenever the upstream starts collecting; with WhileSubscribed(5000),
     * that happens again if a subscriber arrives more than five seconds after the last one left.
     */
    override val state: StateFlow<AddAddressState> = _state
        .onStart {
            initialize()
        }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = _state.value
        )

    /**
     * Stays null until a selected region is loaded; no create request can be built while it is
     * null.
     */
    private var currentRegionId: Int? = null
    var currentRegion: Region? = null

    override fun initialize() {
        super.initialize()
        launchWithErrorHandling {
            currentRegion = regionRepository.getSelectedRegion()
            currentRegionId = currentRegion?.regionId
        }
    }

    fun onSheetVisibilityChanged(isVisible: Boolean) {
        updateState {
            copy(
                typeOfPinRes = when {
                    !isVisible -> R.drawable.ic_new_pin
                    isOutOfPolygon -> R.drawable.ic_fail_pin
                    else -> R.drawable.ic_success_pin
                }
            )
        }
    }


    fun detectRegion(
        latitude: Double,
        longitude: Double
    ) {
        launchWithErrorHandling {
            try {
                // Loads the region here too, in case initialize has not finished yet or found no
                // selected region.
                if (currentRegionId == null) {
                    currentRegionId = regionRepository.getSelectedRegion()?.regionId
                }
                val regionByCoordinate = regionApi.detect(longitude, latitude)
                // Only the first polygon of the first search result counts; a failed search gives
                // null, which makes the point out of zone.
                val polygon = polygonsRepository.searchPolygons(
                    departmentId = BuildConfig.DEPARTMENT_ID,
                    regionId = currentRegionId!!,
                    longitude, latitude,
                ).getOrNull()?.firstOrNull()?.polygons?.firstOrNull()

                // Out of zone when the point falls in another region or has no delivery price:
                // current region 3 and detected region 5 gives true, and a matching region whose
                // polygon has no price also gives true.
                val isOut = (currentRegionId != null && regionByCoordinate.regionId != currentRegionId) || polygon?.deliveries?.price == null
                val deliveryPrice = polygon?.deliveries?.price
                updateState {
                    // Arguments are positional and match the first three parameters of
                    // AddAddressState; pin and message are both resource ints, so swapping those
                    // parameters would still compile.
                    copy(
                        isOut,
                        when {
                            // Keeps the neutral pin while the sheet is hidden, so detection does
                            // not override onSheetVisibilityChanged.
                            typeOfPinRes == R.drawable.ic_new_pin -> R.drawable.ic_new_pin
                            isOut -> R.drawable.ic_fail_pin
                            else -> R.drawable.ic_success_pin
                        },
                        when {
                            isOut -> R.string.out_of_polygon
                            // A price of 0 counts as free delivery, and any positive price as
                            // paid.
                            deliveryPrice != null && deliveryPrice > 0 -> R.string.delivery_paid
                            else -> R.string.delivery_free
                        }
                    )
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the coroutine is not treated as a failed detection.
                throw e
            } catch (e: Exception) {
                // Detection failures mark the address as out of zone
                updateState {
                    // Any other exception, including a missing region id, lands here.
                    copy(
                        true,
                        if (typeOfPinRes == R.drawable.ic_new_pin) R.drawable.ic_new_pin else R.drawable.ic_fail_pin,
                        R.string.out_of_polygon
                    )
                }
            }
        }
    }


    fun buildCreateAddressRequest(
        addressText: String,
        city: String,
        street: String,
        building: String,
        flat: String?,
        floor: String?,
        entrance: String?,
        intercom: String?,
        comment: String?,
        label: String?,
        longitude: Double,
        latitude: Double,
    ): CreateAddressRequest? {
        // Callers must handle null, which means the region is not known yet.
        val regionId = currentRegionId ?: return null

        return CreateAddressRequest(
            department = BuildConfig.DEPARTMENT_ID,
            region = regionId,
            addressText = addressText,
            label = label,
            city = city,
            street = street,
            building = building,
            entrance = entrance,
            floor = floor,
            flat = flat,
            intercom = intercom,
            lon = longitude,
            lat = latitude,
            comment = comment,
            checkText = emptyList()
        )
    }

    fun saveAddress(
        addressId: Long?,
        request: CreateAddressRequest,
        onDone: () -> Unit = {},
    ) {
        launchWithErrorHandling {
            // A null id creates a new address; otherwise the address with that id is updated.
            val result = if (addressId == null) {
                addressRepository.createUserAddress(request)
            } else {
                addressRepository.updateUserAddress(addressId, request)
            }

            // On failure nothing is stored as selected and onDone is not called.
            if (result is Result.Success) {
                // The id returned by the server becomes the selected delivery address.
                selectedDeliveryDataSource.saveSelectedAddressId(result.data.id)
                onDone()
            }
        }
    }
}
