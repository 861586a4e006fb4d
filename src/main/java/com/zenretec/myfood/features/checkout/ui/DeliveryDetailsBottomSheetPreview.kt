package com.zenretec.myfood.features.checkout.ui
