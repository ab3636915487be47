package com.renvanor.mpos.entities.adyenCards

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.renvanor.mpos.entities.customcards.ClassicConfig
import com.renvanor.mpos.entities.customcards.DesfireConfig

/**************************  Adyen  ***************************/
data class AdyenCards (
        @SerializedName("MFDesfire")
        @Expose var desfireConfig: DesfireConfig,
        @SerializedName("MFClassic")
        @Expose var classicConfig: ClassicConfig
)
