package com.zenretec.myfood.features.order.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.zenretec.myfood.R
import com.zenretec.myfood.core.ui.CoreModalBottomSheet
import com.zenretec.myfood.resources.components.MFoodButton
import com.zenretec.myfood.resources.themes.MFoodTheme

@Composable
fun FreezeDeliveryModalBottomSheet(
  state: FreezeDeliveryModalState,
  onFreezeClick: (List<Int>) -> Unit,
  onDismissRequest: () -> Unit,
  modifier: Modifier = Modifier,
  sheetState: SheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
  backgroundColor: Color = Color.Transparent,
  scrimColor: Color = MFoodTheme.colors.bgBaseInv.copy(alpha = 0.3f),
  dragHandle: @Composable (() -> Unit) = {}
) {
  CoreModalBottomSheet(
    modifier = modifier.padding(top = 24.dp),
    onDismissRequest = onDismissRequest,
    state = sheetState,
    containerColor = backgroundColor,
    scrimColor = scrimColor,
    dragHandle = dragHandle,
  ) {
    Column(
      modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .background(MFoodTheme.colors.bgBase, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
        .padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 32.dp),
    ) {
      Image(
        painter = painterResource(R.drawable.img_freeze_modal_bottom_sheet),
        contentDescription = null,
        modifier = Modifier
          .height(240.dp)
          .fillMaxWidth(),
        alignment = Alignment.TopCenter
      )
      Text(
        modifier = Modifier
          .fillMaxWidth()
          .padding(top = 24.dp),
        text = stringResource(R.string.order_freeze_title),
        color = MFoodTheme.colors.contentPrimary,
        style = MFoodTheme.typography.titleLg,
      )
      Text(
        modifier = Modifier
          .fillMaxWidth()
          .padding(top = 12.dp),
        text = stringResource(R.string.order_freeze_body),
        color = MFoodTheme.colors.contentTertiary,
        style = MFoodTheme.typography.bodyLg,
      )
      Row(
        modifier = Modifier
          .fillMaxWidth()
          .padding(top = 16.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.SpaceBetween
      ) {
        Text(
          text = "Спишем за пропуск",
          color = MFoodTheme.colors.contentPrimary,
          style = MFoodTheme.typography.labelMd,
        )
        Row(
          modifier = Modifier.wrapContentSize(),
          verticalAlignment = Alignment.CenterVertically,
          horizontalArrangement = Arrangement.Start
        ) {
          Text(
            text = "${state.freezeLength}/${state.totalFreezes}",
            color = MFoodTheme.colors.contentSystemInfo,
            style = MFoodTheme.typography.labelMd,
          )
          Icon(
            painter = painterResource(R.drawable.ic_pausa_rounded),
            tint = MFoodTheme.colors.contentSystemInfo,
            contentDescription = "Иконка паузы"
          )
        }
      }
      MFoodButton(
        text = "Пропустить доставку " + state.deliveryStartDateUi,
        textColor = MFoodTheme.colors.contentPrimaryInv,
        onClick = {
          onFreezeClick(state.deliveryIds)
          onDismissRequest.invoke()
        },
        modifier = Modifier
          .padding(top = 20.dp)
          .height(56.dp),
        cornerRadius = 12.dp,
        containerColor = MFoodTheme.colors.bgBrand
      )
      MFoodButton(
        text = "Отменить",
        textColor = MFoodTheme.colors.contentPrimary,
        onClick = {
          onDismissRequest.invoke()
        },
        modifier = Modifier
          .padding(top = 8.dp)
          .height(56.dp),
        cornerRadius = 12.dp,
        containerColor = MFoodTheme.colors.bgSecondary
      )
    }
  }
}

@Preview
@Composable
fun FreezeDeliveryModalPreview() {
  MFoodTheme {
  }
}
