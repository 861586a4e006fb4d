package com.zenretec.myfood.features.profile.ui.payments

import androidx.lifecycle.viewModelScope
import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.card.model.Card
import com.zenretec.myfood.core.domain.card.repository.CardRepository
import com.zenretec.myfood.core.viewmodel.CoreViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn

/**
 * ViewModel para gerenciar o estado e lógica da tela de Métodos de Pagamento.
 * Responsável por carregar cartões do usuário e realizar a exclusão de cartões,
 * com opção de desfazer.
 *
 * @property cardRepository Repositório para gerenciar dados de cartões.
 */
class PaymentMethodsViewModel(
    private val cardRepository: CardRepository
) : CoreViewModel<PaymentMethodsState>() {

    /**
     * Pending card with its list index at request time, so undo can reinsert it at the same
     * position. Removal hands it on to removedCards.
     */
    private var cardToDelete: Pair<Card, Int>? = null

    /** Cards taken off the list, oldest first; each waits for its snackbar's undo or dismissal. */
    private val removedCards = ArrayDeque<Pair<Card, Int>>()

    override val logTag: String = "PaymentMethodsViewModel"

    protected override val _state = MutableStateFlow(PaymentMethodsState())
    /**
     * onStart runs initialize() each time upstream collection starts. After 5 seconds without
     * subscribers it stops, so a later subscriber reloads the cards.
     */
    override val state: StateFlow<PaymentMethodsState> = _state
        .onStart { initialize() }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = _state.value
        )

    /**
     * Default Channel has no buffer, so send suspends until a collector receives. Each event
     * reaches one collector only.
     */
    private val _event = Channel<PaymentMethodsEvent>()
    val event: Flow<PaymentMethodsEvent> = _event.receiveAsFlow()

    /**
     * Inicializa a ViewModel.
     * Carrega a lista de cartões do usuário.
     */
    override fun initialize() {
        super.initialize()
        launchWithErrorHandling {
            val result = cardRepository.getCards()
            // Any non-Success result leaves the current state unchanged.
            if (result is Result.Success) {
                updateState {
                    withUpdatedStatus(
                        currentState = it,
                        cards = result.data
                    )
                }
            }
        }
    }

    /**
     * Define o cartão a ser excluído e atualiza o estado para mostrar uma confirmação.
     *
     * @param card O cartão a ser excluído.
     */
    fun requestDelete(card: Card) {
        cardToDelete = card to state.value.cards.indexOf(card)
        updateState {
            it.copy(
                pendingDeletionCardLastDigits = card.lastDigits.toString()
            )
        }
    }

    /**
     * Cancela a exclusão pendente e atualiza o estado para fechar a confirmação.
     */
    fun cancelPendingDelete() {
        cardToDelete = null
        updateState {
            it.copy(pendingDeletionCardLastDigits = null)
        }
    }

    /**
     * Remove o cartão da lista e emite um evento de exclusão bem-sucedida.
     */
    fun onDeleteUserCard() {
        val cardToDeleteData = cardToDelete
        if (cardToDeleteData != null) {
            cardToDelete = null
            removedCards.addLast(cardToDeleteData)
            // Removes the card only from the displayed list. The repository is not called until
            // onConfirmDelete, so undo needs no remote call.
            val (_, index) = cardToDeleteData
            val remainingCards = state.value.cards.toMutableList().apply {
                removeAt(index)
            }
            // The digits stay pending: the screen names the card in its snackbar when CardDeleted arrives.
            updateState {
                val updatedCards = withUpdatedStatus(
                    currentState = it,
                    cards = remainingCards
                )
                updatedCards
            }
            launchWithErrorHandling {
                // Sent inside a coroutine because send suspends until the event is collected.
                _event.send(PaymentMethodsEvent.CardDeleted)
            }
        }
    }

    /**
     * Desfaz a exclusão do cartão e o adiciona de volta à lista.
     */
    fun onUndoDeleteCard() {
        val cardToDeleteData = removedCards.removeFirstOrNull()
        if (cardToDeleteData != null) {
            val (card, index) = cardToDeleteData
            val restoredCards = state.value.cards.toMutableList().apply {
                add(index, card)
            }
            updateState {
                withUpdatedStatus(
                    currentState = it,
                    cards = restoredCards
                )
            }
        }
    }

    /**
     * Confirma a exclusão do cartão e o remove do repositório.
     */
    fun onConfirmDelete() {
        val cardToDeleteData = removedCards.removeFirstOrNull()
        if (cardToDeleteData != null) {
            val (card, _) = cardToDeleteData
            launchWithErrorHandling {
                cardRepository.deleteCard(card.id)
            }
        }
    }

    private fun withUpdatedStatus(
        currentState: PaymentMethodsState,
        cards: List<Card>
    ): PaymentMethodsState {
        // An empty list, including after the last card is removed, yields Empty instead of
        // Success.
        val status: PaymentMethodsState.Status =
            if (cards.isEmpty()) {
                PaymentMethodsState.Status.Empty
            } else {
                PaymentMethodsState.Status.Success
            }
        return currentState.copy(
            status = status,
            cards = cards
        )
    }
}
