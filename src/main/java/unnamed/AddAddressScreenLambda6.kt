/*
 * Stores every argument of addAddressScreenContent and, when invoked as a (Composer, Int)
 * function, calls it again with those arguments plus the composer and changed value given at call
 * time, so the same call can be repeated later with identical inputs.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.zenretec.myfood.core.domain.address.model.Address
import com.zenretec.myfood.features.address.ui.AddAddressState
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function12
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3

/**
 * The callbacks are kept as star-projected function types, so their argument types are fixed only
 * by addAddressScreenContent's own signature.
 */
class AddAddressScreenLambda6(
    private val modifier: Modifier,
    private val latitude: Double,
    private val longitude: Double,
    private val zoom: Float,
    private val isEnabled: Boolean,
    private val isVisible: Boolean,
    private val address: Address,
    private val onBack: Function0<Unit>,
    private val onAddressChange: Function1<*, *>,
    private val state: AddAddressState,
    private val onQueryChange: Function1<*, *>,
    private val content: Function12<*, *, *, *, *, *, *, *, *, *, *, *, *>,
    private val sheetContent: Function3<*, *, *>,
    private val onDone: Function2<*, *, *>,
    private val isSaveEnabled: Boolean,
    private val mask: Int,
    private val mask1: Int,
    private val mask2: Int
) : (Composer, Int) -> Any {
    /**
     * Returns whatever addAddressScreenContent returns; mask, mask1 and mask2 are passed through
     * unchanged and in constructor order, followed by composer and changed.
     */
    override fun invoke(
        composer: Composer,
        changed: Int
    ): Any = addAddressScreenContent(
        modifier,
        latitude,
        longitude,
        zoom,
        isEnabled,
        isVisible,
        address,
        onBack,
        onAddressChange,
        state,
        onQueryChange,
        content,
        sheetContent,
        onDone,
        isSaveEnabled,
        mask,
        mask1,
        mask2,
        composer,
        changed
    )
}
