/*
 * Converts RequestSingleton.ResponseErrorModel to and from JSON with Moshi, mapping its five
 * fields to five JSON keys. The constructor resolves one delegate adapter per field type once, and
 * both directions reuse them. fromJson reads the keys it knows and skips the rest, then builds the
 * model with null for any key that was absent. toJson writes all five names in a fixed order and
 * passes each value, null or not, to its delegate.
 */
package com.garmelin.app.singletons

import com.android.volley.VolleyError
import com.garmelin.app.singletons.RequestSingleton.ResponseErrorModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class RequestSingleton_ResponseErrorModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ResponseErrorModel>() {

  /**
   * The when branches in fromJson depend on this order, which gives each key its index from 0 to
   * 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("volleyError", "code", "scope",
      "message", "params")

  private val nullableVolleyErrorAdapter: JsonAdapter<VolleyError?> =
      moshi.adapter(VolleyError::class.java, emptySet(), "volleyError")

  /**
   * Asks for the adapter of the boxed Integer type, which matches the nullable Int? field.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "code")

  /**
   * The scope and message fields share this adapter, and "scope" is only its label.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "scope")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
          "params")

  override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("RequestSingleton.ResponseErrorModel").append(')')
  }

  override fun fromJson(reader: JsonReader): ResponseErrorModel {
    var volleyError: VolleyError? = null
    var code: Int? = null
    var scope: String? = null
    var message: String? = null
    var params: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any other name, so input such as {"code":404,"extra":1} sets
      // code to 404 and skips both the name and the value of "extra".
      when (reader.selectName(options)) {
          0 -> volleyError = nullableVolleyErrorAdapter.fromJson(reader)
          1 -> code = nullableIntAdapter.fromJson(reader)
          2 -> scope = nullableStringAdapter.fromJson(reader)
          3 -> message = nullableStringAdapter.fromJson(reader)
          4 -> params = nullableListOfStringAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that appears twice keeps the last value read.
    return ResponseErrorModel(
        volleyError = volleyError, 
        code = code, 
        scope = scope, 
        message = message, 
        params = params 
    )
  }

  override fun toJson(writer: JsonWriter, value_: ResponseErrorModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("volleyError")
    nullableVolleyErrorAdapter.toJson(writer, value_.volleyError)
    writer.name("code")
    nullableIntAdapter.toJson(writer, value_.code)
    writer.name("scope")
    nullableStringAdapter.toJson(writer, value_.scope)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("params")
    nullableListOfStringAdapter.toJson(writer, value_.params)
    writer.endObject()
  }
}
