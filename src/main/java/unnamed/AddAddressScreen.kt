/*
 * Hosts a full-screen map with a pin fixed at the camera centre, which the user drags the map
 * under to pick a delivery address, then fills in details and saves or deletes it. Each finished
 * camera move stores the centre point, which drives region detection and a reverse-geocoding
 * search whose listener updates the address text, the button's warning state and sheet visibility.
 * The first finished move sets a flag that releases the jump to the device's last known location
 * or to the address being edited. Map view, pin, camera listener and search session live in
 * remembered holders shared by the effects, and lifecycle cleanup is handed off when the
 * composable leaves.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import android.view.LayoutInflater
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.google.android.gms.location.LocationServices
import com.zenretec.myfood.R
import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.core.domain.address.model.CreateAddressRequest
import com.zenretec.myfood.core.navigation.Screens
import com.zenretec.myfood.features.address.ui.AddAddressState
import com.zenretec.myfood.features.address.ui.AddAddressViewModel
import com.zenretec.myfood.features.address.ui.AddressDetailsBottomSheet
import com.zenretec.myfood.features.address.util.AddressUtils
import com.zenretec.myfood.resources.components.MFoodBottomSheet
import com.zenretec.myfood.resources.components.MFoodScaffoldSheet
import com.zenretec.myfood.resources.components.MFoodTooltip
import com.zenretec.myfood.resources.themes.MFoodTheme
import com.yandex.mapkit.Animation
import com.yandex.mapkit.geometry.Point
import com.yandex.mapkit.map.CameraListener
import com.yandex.mapkit.map.CameraPosition
import com.yandex.mapkit.map.PlacemarkMapObject
import com.yandex.mapkit.mapview.MapView
import com.yandex.mapkit.search.SearchFactory
import com.yandex.mapkit.search.SearchManager
import com.yandex.mapkit.search.SearchManagerType
import com.yandex.mapkit.search.SearchOptions
import com.yandex.mapkit.search.Session
import com.yandex.mapkit.search.ToponymObjectMetadata
import com.yandex.mapkit.search.Address.Component
import com.yandex.runtime.image.ImageProvider
import kotlinx.coroutines.tasks.await
import kotlin.coroutines.cancellation.CancellationException
import org.koin.compose.viewmodel.koinViewModel

/**
 * Binds the view model and navigation arguments to the stateless screen, turning the view model's
 * state flow into lifecycle-aware Compose state.
 */
@Composable
fun AddAddressScreenWrapper(
    onDone: () -> Unit,
    onDeletedDone: (Long) -> Unit,
    model: AddAddressViewModel = koinViewModel(),
    args: Screens.AddAddressScreen
) {
    val state by model.state.collectAsStateWithLifecycle()

    val detailsSheetVisible = args.isDetailsSheetVisible
    val address = args.address
    val canDelete = args.isCanDelete

    // Falls back to fixed coordinates when no region is known, so the map always has a starting
    // camera target.
    val currentRegion = model.currentRegion
    val initialLat = currentRegion?.latitude ?: 55.751244
    val initialLon = model.currentRegion?.longitude ?: 37.618423

    // Local adapter so the screen gets a plain function value. A null result from the view model
    // makes the screen's save handler stop without saving.
    fun buildRequest(
        addressText: String,
        city: String,
        street: String,
        building: String,
        flat: String,
        floor: String,
        entrance: String,
        intercom: String,
        comment: String,
        label: String,
        longitude: Double,
        latitude: Double
    ): CreateAddressRequest? = model.buildCreateAddressRequest(
        addressText,
        city,
        street,
        building,
        flat,
        floor,
        entrance,
        intercom,
        comment,
        label,
        longitude,
        latitude
    )

    AddAddressScreen(
        initialLat = initialLat,
        initialLon = initialLon,
        detailsSheetVisible = detailsSheetVisible,
        editingAddress = address,
        onDone = onDone,
        onDeletedDone = onDeletedDone,
        state = state,
        onSheetVisibilityChanged = model::onSheetVisibilityChanged,
        buildRequest = ::buildRequest,
        saveAddress = model::saveAddress,
        onDetectRegion = model::detectRegion,
        canDelete = canDelete
    )
}

/**
 * Stateless screen: every side effect that leaves it, such as saving, region detection and sheet
 * visibility, goes through the passed-in callbacks.
 */
@Composable
fun AddAddressScreen(
    modifier: Modifier = Modifier,
    initialLat: Double,
    initialLon: Double,
    zoom: Float = 14f,
    initiallySheetVisible: Boolean = true,
    detailsSheetVisible: Boolean = false,
    editingAddress: Address? = null,
    onDone: () -> Unit = {},
    onDeletedDone: (Long) -> Unit,
    state: AddAddressState,
    onSheetVisibilityChanged: (Boolean) -> Unit,
    buildRequest: (
        addressText: String,
        city: String,
        street: String,
        building: String,
        flat: String,
        floor: String,
        entrance: String,
        intercom: String,
        comment: String,
        label: String,
        longitude: Double,
        latitude: Double
    ) -> CreateAddressRequest?,
    saveAddress: (
        addressId: Long?,
        payload: CreateAddressRequest,
        onSuccess: () -> Unit
    ) -> Unit,
    onDetectRegion: (latitude: Double, longitude: Double) -> Unit,
    canDelete: Boolean
) {
    // Details sheet starts open when navigation asked for it, and it survives configuration
    // changes.
    var showDetailsSheet by rememberSaveable { mutableStateOf(detailsSheetVisible) }

    // Plain remember, not saveable: views, listeners and sessions cannot be saved, and the
    // AndroidView factory fills them again.
    val mapViewRef = remember { mutableStateOf<MapView?>(null) }

    var sheetVisible by rememberSaveable { mutableStateOf(initiallySheetVisible) }

    var showDeleteDialog by rememberSaveable { mutableStateOf(false) }

    // Holds the id chosen for deletion until the confirm button reads it.
    var deletingAddressId = remember { mutableStateOf<Long?>(null) }

    // Full address line from geocoding. The save handler parses it into city, street and house,
    // and the details sheet shows it.
    var searchAddressText by rememberSaveable { mutableStateOf("") }
    var streetHouseState by rememberSaveable { mutableStateOf("") }

    // Set when the user taps a suggestion in the sheet; each new value triggers a URI resolve.
    var streetUri by remember { mutableStateOf<String?>(null) }

    val cameraListenerRef = remember { mutableStateOf<CameraListener?>(null) }
    val placemarkRef = remember { mutableStateOf<PlacemarkMapObject?>(null) }

    // Last finished camera centre. Null until the first finished move, and while it is null saving
    // is skipped.
    val centerPoint = remember { mutableStateOf<Point?>(null) }

    // Becomes true once, on the first finished camera move. It gates the location and edit-address
    // effects so they run only after the map view exists and has settled.
    var isInitialSetupDone by remember { mutableStateOf(false) }

    // False when the geocoded result lacks a street or house, which turns the primary button into
    // a warning.
    var isButtonEnableState by rememberSaveable { mutableStateOf(true) }

    // Keeping the session lets a newer centre cancel an older search still in flight.
    var searchSession = remember { mutableStateOf<Session?>(null) }

    val context = LocalContext.current

    val lifecycleOwner = LocalLifecycleOwner.current

    // Re-created only if the context changes, so searches reuse one online manager across
    // recompositions.
    val searchManager: SearchManager = remember(context) {
        SearchFactory.getInstance().createSearchManager(SearchManagerType.ONLINE)
    }

    Box(
        modifier = modifier.fillMaxSize()
    ) {
        // The factory runs once: it inflates the map layout, moves to the initial target and
        // attaches the centred pin with its camera callback.
        AndroidView(
            factory = { ctx ->
                val root = LayoutInflater.from(ctx).inflate(R.layout.view_map_container, null, false)
                val mapView = root.findViewById<MapView>(R.id.mapView)!!
                mapViewRef.value = mapView

                mapView.mapWindow.map.move(
                    CameraPosition(Point(initialLat, initialLon), zoom, 0f, 0f),
                    Animation(Animation.Type.SMOOTH, 0.5f),
                    null
                )

                val (placemark, camListener) = setupCenteredPin(
                    mapView = mapView,
                    context = ctx,
                    iconRes = state.typeOfPinRes,
                    initialTarget = Point(initialLat, initialLon),
                    onCameraPositionChanged = { target, isFinished ->
                        if (!isFinished) {
                            // Any camera move still in progress hides the sheet and its tooltip so
                            // the map is unobstructed.
                            sheetVisible = false
                        }
                        else {
                            // Only finished moves publish a centre, so one drag causes one search
                            // instead of one per frame.
                            centerPoint.value = target
                            if (!isInitialSetupDone) {
                                isInitialSetupDone = true
                            }
                        }
                    }
                )
                placemarkRef.value = placemark
                cameraListenerRef.value = camListener

                root
            },
            modifier = Modifier
                .fillMaxSize(),
            update = { root ->
                mapViewRef.value = root.findViewById(R.id.mapView)
            }
        )

        // Tooltip over the fixed pin, shown only together with the sheet.
        if (sheetVisible) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center, // <-- центр по вертикали
                horizontalAlignment = Alignment.CenterHorizontally // <-- центр по горизонтали
            ) {
                MFoodTooltip(
                    text = stringResource(state.tooltipRes),
                    backgroundColor = MFoodTheme.colors.bgBrand,
                    modifier = Modifier.offset(y = (-15).dp)
                )
                // The Column centres tooltip and spacer as a group, so this 64dp gap lifts the
                // tooltip above the screen centre where the pin is drawn.
                Spacer(modifier = Modifier.height(64.dp))
            }
        }
    }

    // Bottom sheet with the geocoded street and house. Its primary button opens the details sheet,
    // and it shows a warning when the point is outside the delivery polygon or the address is
    // incomplete.
    MFoodScaffoldSheet(
        visible = sheetVisible,
        title = stringResource(R.string.address_confirm),
        primaryButtonText = stringResource(R.string.continue_text),
        onPrimaryButtonClick = { showDetailsSheet = true },
        showCloseIcon = false,
        sheetPeekHeight = 200.dp,
        primaryButtonDisabled = state.isOutOfPolygon || !isButtonEnableState,
        content = {
            addAddressSheetContent(
                streetHouseState = streetHouseState,
                searchAddressText = searchAddressText,
                onStreetHouseClick = { uri ->
                    streetUri = uri
                }
            )
        }
    )

    // Details form. Back reopens the map sheet, and delete only arms the confirmation dialog.
    AddressDetailsBottomSheet(
        isVisible = showDetailsSheet,
        initialAddress = searchAddressText,
        editingAddress = editingAddress,
        dismiss = { showDetailsSheet = false },
        onDeleteAddress = { id ->
            showDeleteDialog = true
            deletingAddressId.value = id
        },
        onSubmit = { apartment, floor, entrance, intercom, courierComment, label ->
            val point = centerPoint.value ?: return@AddressDetailsBottomSheet
            val (city, street, house) = AddressUtils.parseCityStreetBuilding(searchAddressText)
            val payload = buildRequest(
                searchAddressText,
                city,
                street,
                house,
                apartment,
                floor,
                entrance,
                intercom,
                courierComment,
                label,
                point.longitude,
                point.latitude
            ) ?: return@AddressDetailsBottomSheet
            saveAddress(editingAddress?.id, payload) {
                // Runs only from the success callback, so a failed save leaves the form open with
                // its input.
                showDetailsSheet = false
                onDone()
            }
        },
        showDelete = canDelete,
        onAddressFieldClick = {
            showDetailsSheet = false
            sheetVisible = true
        }
    )

    // Delete confirmation. Confirm needs an id armed by the details sheet and does nothing without
    // one.
    MFoodBottomSheet(
        visible = showDeleteDialog,
        title = "Удалить адрес?",
        subtitle = "Вы действительно хотите удалить адрес " + (editingAddress?.name ?: searchAddressText),
        primaryButtonText = "Подтвердить",
        secondaryButtonText = "Отменить",
        onPrimaryButtonClick = {
            val id = deletingAddressId.value ?: return@MFoodBottomSheet
            onDeletedDone(id)
        },
        onSecondaryButtonClick = {
            showDetailsSheet = true
        },
        onDismissRequest = {
            showDeleteDialog = false
        },
        horizontalButtons = true
    )

    // Initial map camera setup
    LaunchedEffect(
        initialLat,
        initialLon,
        isInitialSetupDone
    ) {
        // The first run happens while the flag is still false and exits here; the effect repeats
        // when the flag turns true. An edited address keeps its own point (the effect below), also
        // when the region's coordinates arrive later and run this again.
        if (!isInitialSetupDone || editingAddress != null) return@LaunchedEffect

        val hasFine = ContextCompat.checkSelfPermission(
            context,
            android.Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        val hasCoarse = ContextCompat.checkSelfPermission(
            context,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        // Uses the last known location only with a granted location permission. A missing fix or
        // any failure falls back to the initial coordinates.
        val target = if (hasFine || hasCoarse) {
            try {
                val client = LocationServices.getFusedLocationProviderClient(context)
                val loc = client.lastLocation.await()
                loc?.let { Point(it.latitude, it.longitude) } ?: Point(initialLat, initialLon)
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                Point(initialLat, initialLon)
            }
        } else {
            Point(initialLat, initialLon)
        }

        // Keeps the current zoom level (see animateToPoint).
        animateToPoint(mapViewRef.value, target, zoom)
    }

    // Focus the map on the editing address once the initial setup is done
    LaunchedEffect(editingAddress, isInitialSetupDone) {
        // Also waits for setup, so the move to the edited address is not lost before the map
        // exists.
        if (!isInitialSetupDone || editingAddress == null) return@LaunchedEffect
        // Prefills the address text at once instead of waiting for reverse geocoding to return.
        searchAddressText = AddressUtils.getAddressName(editingAddress)
        val target = Point(editingAddress.latitude, editingAddress.longitude)
        animateToPoint(mapViewRef.value, target, zoom)
    }

    // Also reports the initial value on first composition.
    LaunchedEffect(sheetVisible) {
        onSheetVisibilityChanged(sheetVisible)
    }

    // Changes the pin icon in place when the state asks for another pin type, without rebuilding
    // the map.
    LaunchedEffect(state.typeOfPinRes) {
        placemarkRef.value?.setIcon(ImageProvider.fromResource(context, state.typeOfPinRes))
    }

    // Runs for each finished camera centre: detects the region, then starts a reverse-geocoding
    // search at that point.
    LaunchedEffect(centerPoint.value) {
        val point = centerPoint.value ?: return@LaunchedEffect

        onDetectRegion(point.latitude, point.longitude)

        // Cancels the previous search first, so a slow reply for an old centre cannot overwrite
        // text for the new one.
        searchSession.value?.cancel()
        // Zoom 20 is passed with the point, and the listener gets setters for text, button state
        // and sheet visibility instead of the state objects themselves.
        searchSession.value = searchManager.submit(
            point,
            20,
            SearchOptions(),
            AddAddressSearchListener(
                isButtonEnableState = { isButtonEnableState },
                setStreetHouseState = { value -> streetHouseState = value },
                setIsButtonEnableState = { enabled: Boolean -> isButtonEnableState = enabled },
                setSearchAddressText = { newValue: String -> searchAddressText = newValue },
                setSheetVisible = { visible: Boolean -> sheetVisible = visible }
            )
        )
    }

    // Resolves a tapped suggestion URI. The listener receives the map holder so it can move the
    // camera to the result.
    LaunchedEffect(streetUri) {
        val uri = streetUri ?: return@LaunchedEffect
        searchSession.value = searchManager.resolveURI(
            uri,
            SearchOptions(),
            AddAddressMoveSearchListener(
                zoom = zoom,
                isButtonEnableState = { isButtonEnableState },
                setSearchAddressText = { newValue: String -> searchAddressText = newValue },
                setIsButtonEnableState = { enabled: Boolean -> isButtonEnableState = enabled },
                setStreetHouseState = { newValue: String -> streetHouseState = newValue },
                mapViewState = mapViewRef
            )
        )
    }

    // Ties the map view to the host lifecycle. The cleanup object from onDisposeMap runs when the
    // screen leaves or the lifecycle owner changes.
    DisposableEffect(lifecycleOwner) {
        val observer = AddAddressMapLifecycleObserver(mapViewRef)

        lifecycleOwner.lifecycle.addObserver(observer)

        AddAddressMapDisposable(
            lifecycleOwner = lifecycleOwner,
            observer = observer,
            cameraListenerState = cameraListenerRef,
            mapViewState = mapViewRef
        )
    }
}

/**
 * Turns toponym metadata into the "street, house" label and the button's enabled flag, and writes
 * the flag only when it changes.
 */
internal fun getHouseAndStreetAndContinue(
    isButtonEnableState: () -> Boolean,
    setIsButtonEnableState: (Boolean) -> Unit,
    setStreetHouseState: (String) -> Unit,
    metadata: ToponymObjectMetadata?
) {
    val components = metadata
        ?.address
        ?.components
    // Prefers a STREET component. Without one, it takes the first locality or district, so
    // addresses outside streets still get a name.
    val foundStreet = components?.firstOrNull { it.kinds.contains(Component.Kind.STREET) }
        ?: components?.firstOrNull { comp ->
            comp.kinds.any { it in listOf(Component.Kind.STREET, Component.Kind.LOCALITY, Component.Kind.DISTRICT) }
        }
    val foundHouse = components?.firstOrNull { it.kinds.contains(Component.Kind.HOUSE) }

    // Enabled only with both parts: a locality with no house gives false.
    val enable = (foundStreet != null && foundHouse != null)
    if (isButtonEnableState() != enable) setIsButtonEnableState(enable)

    // Blank names count as absent. Street "Main" and house "5" give "Main, 5", street only gives
    // "Main", and neither gives an empty string.
    val street = foundStreet?.name?.takeIf { it.isNotBlank() }
    val house = foundHouse?.name?.takeIf { it.isNotBlank() }
    setStreetHouseState(listOfNotNull(street, house).joinToString(", "))
}

/**
 * Adds one placemark at the initial target and a camera listener that keeps it at the camera
 * centre. Both are returned so the caller can change the icon and detach the listener later.
 */
private fun setupCenteredPin(
    mapView: MapView,
    context: Context,
    iconRes: Int,
    initialTarget: Point,
    onCameraPositionChanged: (Point, Boolean) -> Unit
): Pair<PlacemarkMapObject, CameraListener> {
    val map = mapView.map

    val placemark = map.mapObjects.addPlacemark(initialTarget)
    placemark.setIcon(
        ImageProvider.fromResource(context, iconRes)
    )

    // Moves the placemark on every camera event, finished or not, so the pin follows the map while
    // it is dragged.
    val listener = CameraListener { _, cameraPosition, _, finished ->
        placemark.geometry = cameraPosition.target
        onCameraPositionChanged(cameraPosition.target, finished)
    }

    // The listener must be removed by whoever holds the returned reference.
    map.addCameraListener(listener)
    return placemark to listener
}

/**
 * Smoothly recentres on a point over half a second. With a null map view it does nothing.
 */
fun animateToPoint(mapView: MapView?, point: Point, zoom: Float) {
    // Keeps the user's current zoom: if they zoomed to 17, the map stays at 17 rather than falling
    // back to the given zoom.
    val targetZoom = mapView?.map?.cameraPosition?.zoom ?: zoom
    mapView?.map?.move(
        CameraPosition(point, targetZoom, 0f, 0f),
        Animation(Animation.Type.SMOOTH, 0.5f),
        null
    )
}
