/*
 * Keeps one state flow per uniqueId for story list items and creates it with default values the
 * first time anything asks for that id. This way a UI collector and a setter share the same flow
 * whichever comes first. Each setter launches on viewModelScope, replaces null inputs with
 * defaults, copies only its own fields into the current state and logs the change. clearAllStates
 * empties the map, so later calls build new default flows, while flows already handed out keep
 * their last value and stop receiving updates.
 */
package com.zenretec.myfood.features.main.ui.ration

import android.graphics.Color
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenretec.myfood.features.main.ui.ration.model.StoryListItemState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class RationStoriesViewModel : ViewModel() {
    // Используем uniqueId как ключ
    private val storyListItemMutableStateFlows =
        hashMapOf<String, MutableStateFlow<StoryListItemState>>()

    /**
     * Exposes a read-only view; just calling this creates the entry with a default
     * StoryListItemState when the id is unknown.
     */
    fun storyListItemStateFlow(uniqueId: String): StateFlow<StoryListItemState> =
        storyListItemMutableStateFlow(uniqueId).asStateFlow()

    /**
     * getOrPut returns the stored flow or inserts a new default one, so repeated calls with the
     * same uniqueId reach one shared instance.
     */
    private fun storyListItemMutableStateFlow(uniqueId: String): MutableStateFlow<StoryListItemState> =
        storyListItemMutableStateFlows.getOrPut(uniqueId) {
            MutableStateFlow(StoryListItemState())
        }

    fun setTitle(uniqueId: String, title: String?, titleColor: Int?) {
        viewModelScope.launch {
            // A null title becomes "" and a null color becomes Color.BLACK, so passing nulls
            // overwrites earlier values instead of keeping them.
            val finalTitle = title ?: ""
            val finalColor = titleColor ?: Color.BLACK

            Log.d(
                "RationStoriesViewModel",
                "setTitle: uniqueId=$uniqueId, title='$finalTitle', color=$finalColor"
            )

            // Убедимся, что состояние создано
            val currentState = storyListItemMutableStateFlow(uniqueId).value

            // Обновляем состояние в StateFlow
            storyListItemMutableStateFlow(uniqueId).update { state ->
                state.copy(title = finalTitle, titleColor = finalColor)
            }

            // Проверим, что обновилось
            val newState = storyListItemMutableStateFlow(uniqueId).value
            Log.d(
                "RationStoriesViewModel",
                "setTitle: State updated from title='${currentState.title}' to title='${newState.title}'"
            )
        }
    }

    fun setStoryId(uniqueId: String, storyId: Int?) {
        viewModelScope.launch {
            // A null storyId is stored as -1.
            val finalStoryId = storyId ?: -1

            Log.d(
                "RationStoriesViewModel",
                "setStoryId: uniqueId=$uniqueId, storyId=$finalStoryId"
            )

            // Reading the value before the update keeps the previous state for the log line.
            val currentState = storyListItemMutableStateFlow(uniqueId).value

            storyListItemMutableStateFlow(uniqueId).update { state ->
                state.copy(storyId = finalStoryId)
            }

            val newState = storyListItemMutableStateFlow(uniqueId).value
            Log.d(
                "RationStoriesViewModel",
                "setStoryId: State updated from storyId=${currentState.storyId} to storyId=${newState.storyId}"
            )
        }
    }

    /**
     * Unlike title, a null imageUrl is stored as null, and backgroundColor is always written.
     */
    fun setImage(uniqueId: String, imageUrl: String?, backgroundColor: Int) {
        viewModelScope.launch {
            Log.d(
                "RationStoriesViewModel",
                "setImage: uniqueId=$uniqueId, imageUrl='$imageUrl', bgColor=$backgroundColor"
            )

            val currentState = storyListItemMutableStateFlow(uniqueId).value

            storyListItemMutableStateFlow(uniqueId).update { state ->
                state.copy(imageUrl = imageUrl, backgroundColor = backgroundColor)
            }

            val newState = storyListItemMutableStateFlow(uniqueId).value
            Log.d(
                "RationStoriesViewModel",
                "setImage: State updated from imageUrl='${currentState.imageUrl}' to imageUrl='${newState.imageUrl}'"
            )
        }
    }

    fun setOpened(uniqueId: String, isOpened: Boolean) {
        viewModelScope.launch {
            Log.d(
                "RationStoriesViewModel",
                "setOpened: uniqueId=$uniqueId, isOpened=$isOpened"
            )
            // update retries its copy if the value changed in between, so changes to different
            // fields of one item are not lost.
            storyListItemMutableStateFlow(uniqueId).update { state ->
                state.copy(isOpened = isOpened)
            }
        }
    }

    fun clearAllStates() {
        viewModelScope.launch {
            storyListItemMutableStateFlows.clear()
        }
    }
}
