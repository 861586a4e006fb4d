/*
 * Builds the look of the chat screen for the im.threads library. getChatStyle creates a fresh
 * ChatStyle and runs a chain of private extension functions on it. Each function sets one area:
 * welcome screen, colors, toolbar, message bubbles, system messages, input field, message times
 * and icons. Almost every value is an Android resource ID, not a raw size or color. Fonts are path
 * strings from the constants in EdnaChatStyleKt.
 */
package com.zenretec.myfood.app

import android.content.Context
import com.zenretec.myfood.R
import im.threads.ui.ChatStyle

class EdnaChatStyle(private val context: Context) {

    /**
     * Each call returns a new, fully configured instance. No two helpers set the same property, so
     * their order does not change the result. A property set in two helpers would keep the value
     * from the later call.
     */
    fun getChatStyle() = ChatStyle().apply {
        applyWelcome()
        applyColors()
        applyToolbar()
        applyMessageBubbles()
        applySystemMessages()
        applyInputField()
        applyMessageTime()
        applyIcons()
    }

    private fun ChatStyle.applyWelcome() {
        welcomeScreenLogoResId = R.drawable.edna_welcome
        welcomeScreenLogoWidth = R.dimen.padding_120
        welcomeScreenLogoHeight = R.dimen.padding_120
        welcomeScreenTitleTextResId = R.string.edna_welcome_title
        // The size fields here receive dimen resource IDs, not numeric sp values.
        welcomeScreenTitleSizeInSp = R.dimen.padding_18
        welcomeScreenTitleTextColorResId = R.color.content_primary
        welcomeScreenSubtitleTextResId = R.string.edna_welcome_subtitle
        welcomeScreenSubtitleTextColorResId = R.color.content_tertiary
        welcomeScreenSubtitleSizeInSp = R.dimen.padding_16
    }

    private fun ChatStyle.applyColors() {
        chatBackgroundColor = R.color.bg_base
        chatStatusBarColorResId = R.color.bg_base
        // This is a switch-like setting, but it takes an R.bool resource ID rather than a Kotlin
        // Boolean.
        windowLightStatusBarResId = R.bool._true
    }

    private fun ChatStyle.applyToolbar() {
        // showBackButton and isToolbarTextCentered take plain Booleans, while fixedChatTitle and
        // searchEnabled take R.bool resource IDs.
        showBackButton = true
        chatToolbarBackIconResId = R.drawable.ic_chevrone_left
        chatToolbarTextColorResId = R.color.content_primary
        fixedChatTitle = R.bool._true
        searchEnabled = R.bool._false
        // Fonts are given as path strings from the EdnaChatStyleKt constants, not as font resource
        // IDs.
        toolbarTitleFont = GRAPHIK_LCG_SEMIBOLD
        chatToolbarColorResId = R.color.bg_base
        chatTitleTextResId = R.string.edna_title
        isToolbarTextCentered = true
    }

    private fun ChatStyle.applyMessageBubbles() {
        incomingMessageBubbleColor = R.color.bg_tertiary
        incomingMessageBubbleBackground = R.drawable.incoming_message_bubble
        bubbleIncomingPaddingLeft = R.dimen.padding_12
        bubbleIncomingPaddingTop = R.dimen.padding_8
        bubbleIncomingPaddingRight = R.dimen.padding_12
        bubbleIncomingPaddingBottom = R.dimen.padding_8
        // Outgoing bubbles use the inverted background color, which pairs with the
        // content_primary_inv time color set in applyMessageTime.
        outgoingMessageBubbleColor = R.color.bg_secondary_inv
        outgoingMessageBubbleBackground = R.drawable.outgoing_message_bubble
        bubbleOutgoingPaddingLeft = R.dimen.padding_12
        bubbleOutgoingPaddingTop = R.dimen.padding_8
        bubbleOutgoingPaddingRight = R.dimen.padding_8
        bubbleOutgoingPaddingBottom = R.dimen.padding_8
    }

    private fun ChatStyle.applySystemMessages() {
        chatSystemMessageTextColor = R.color.content_tertiary
        systemMessageFont = GRAPHIK_LCG_MEDIUM
        systemMessageTextSize = R.dimen.padding_14
    }

    private fun ChatStyle.applyInputField() {
        inputTextFont = GRAPHIK_LCG_REGULAR
        chatMessageInputHintTextColor = R.color.content_hint
        inputHint = R.string.edna_input_hint
        inputTextColor = R.color.content_primary
        // The height and every margin and padding below are dimen resource IDs.
        inputHeight = R.dimen.padding_48
        inputBackground = R.drawable.input_bg
        inputIconTintResId = R.color.bg_brand
        inputFieldMarginLeft = R.dimen.padding_8
        inputFieldMarginTop = R.dimen.padding_8
        inputFieldMarginRight = R.dimen.padding_8
        inputFieldMarginBottom = R.dimen.padding_12
        inputFieldPaddingLeft = R.dimen.padding_12
        inputFieldPaddingTop = R.dimen.padding_10
        inputFieldPaddingRight = R.dimen.padding_12
        inputFieldPaddingBottom = R.dimen.padding_10
    }

    private fun ChatStyle.applyMessageTime() {
        bubbleTimeFont = GRAPHIK_LCG_REGULAR
        incomingMessageTimeColor = R.color.content_secondary
        outgoingMessageTimeColor = R.color.content_primary_inv
        incomingMessageTimeTextSize = R.dimen.padding_12
        outgoingMessageTimeTextSize = R.dimen.padding_12
    }

    private fun ChatStyle.applyIcons() {
        loaderTintResId = R.color.line_brand
        chatBodyIconsTint = R.color.content_secondary
        attachmentBottomSheetButtonTintResId = R.color.content_secondary
        attachmentIconResId = R.drawable.ic_attach
        sendMessageIconResId = R.drawable.ic_send
        // The app launcher icon from the mipmap resources is assigned as the default operator
        // avatar.
        defaultOperatorAvatar = R.mipmap.ic_launcher
        operatorAvatarSize = R.dimen.padding_32
        operatorSystemAvatarSize = R.dimen.padding_32
    }
}
