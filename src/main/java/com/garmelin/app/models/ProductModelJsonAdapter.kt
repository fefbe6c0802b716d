/*
 * Converts ProductModel to and from a JSON object keyed productDetails and isPurchasable,
 * delegating each value to an adapter obtained from Moshi. Reading gathers fields into nullable
 * locals and builds the model only after the object closes.
 */
package com.garmelin.app.models

import com.android.billingclient.api.ProductDetails
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class ProductModelJsonAdapter(moshi: Moshi) : JsonAdapter<ProductModel>() {
    /**
     * Index order here is what selectName returns: 0 for productDetails, 1 for isPurchasable.
     */
    private val options = JsonReader.Options.of(
        "productDetails",
        "isPurchasable"
    )

    private val productDetailsAdapter = moshi.adapter<ProductDetails>(
        ProductDetails::class.java,
        emptySet(),
        "productDetails"
    )

    private val booleanAdapter = moshi.adapter<Boolean>(
        Boolean::class.java,
        emptySet(),
        "isPurchasable"
    )
    override fun fromJson(reader: JsonReader): ProductModel {
        // Null means not yet seen; a repeated key overwrites the earlier value.
        var productDetails: ProductDetails? = null
        var isPurchasable: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws at once rather than being treated as missing.
                0 -> productDetails = productDetailsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("productDetails", "productDetails", reader)
                1 -> isPurchasable = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isPurchasable", "isPurchasable", reader)
                -1 -> {
                    // -1 means an unlisted key; skipping both its name and value keeps the reader
                    // on the next entry.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Each key absent from the object throws missingProperty here.
        return ProductModel(
            productDetails ?: throw Util.missingProperty("productDetails", "productDetails", reader),
            isPurchasable ?: throw Util.missingProperty("isPurchasable", "isPurchasable", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ProductModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Output key order is fixed, whatever order the input had.
        writer.beginObject()
        writer.name("productDetails")
        productDetailsAdapter.toJson(writer, value.productDetails)

        writer.name("isPurchasable")
        booleanAdapter.toJson(writer, value.isPurchasable)

        writer.endObject()
    }

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ProductModel").append(')')
    }
}
