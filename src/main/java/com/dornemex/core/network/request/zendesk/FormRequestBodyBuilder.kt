/*
 * Builds the JSON body for a support form submission and carries the form's values between Android
 * components as a Parcelable. Callers fill the fields and then call build(), which nests them:
 * requester and comment objects go inside request, custom fields become an array of id/value
 * objects, request is wrapped in data, and data sits beside country_code at the top level.
 * writeToParcel and the Parcel constructor must handle the seven fields in the same order, with
 * the custom-field map last as a Serializable.
 */
package com.dornemex.core.network.request.zendesk

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONArray
import org.json.JSONObject

class FormRequestBodyBuilder(
    var name: String = "",
    var email: String = "",
    var countryCode: String = "",
    var ticketId: String = "",
    var subject: String = "",
    var description: String = "",
    val customFields: HashMap<String, String> = HashMap()
) : Parcelable {

    /**
     * Rebuilds an instance from a Parcel, reading values in exactly the order writeToParcel wrote
     * them, so reordering either side puts values into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readSerializable() as HashMap<String, String>
    )

    fun build(): String {
        val requester = JSONObject().apply {
            // falls back to the email when no name is set
            put("name", if (name.isNotEmpty()) name else email)
            put("email", email)
        }
        val comment = JSONObject().apply {
            put("body", description)
        }
        val request = JSONObject().apply {
            put("requester", requester)
            put("subject", subject)
            put("comment", comment)
            // The form id goes out as the string held in ticketId and is not converted to a
            // number.
            put("ticket_form_id", ticketId)
        }

        // Each map entry becomes one object, so {"360":"abc"} gives [{"id":"360","value":"abc"}];
        // HashMap iteration order is unspecified, so array order need not match insertion order.
        val customFieldsArray = JSONArray()
        customFields.forEach {
            val field = JSONObject().apply {
                put("id", it.key)
                put("value", it.value)
            }

            customFieldsArray.put(field)
        }
        // The key is always written, so an empty map produces "custom_fields":[].
        request.put("custom_fields", customFieldsArray)

        val data = JSONObject().apply {
            put("request", request)
        }

        // The result has the shape {"country_code":…,"data":{"request":{…}}}.
        return JSONObject().apply {
            put("country_code", countryCode)
            put("data", data)
        }.toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(email)
        parcel.writeString(countryCode)
        parcel.writeString(ticketId)
        parcel.writeString(subject)
        parcel.writeString(description)
        // Written last as a Serializable to match the readSerializable cast in the Parcel
        // constructor.
        parcel.writeSerializable(customFields)
    }

    override fun describeContents(): Int = 0

    /**
     * The companion is named CREATOR because Android's unparcelling looks up a static field with
     * that name.
     */
    companion object CREATOR : Parcelable.Creator<FormRequestBodyBuilder> {
        override fun createFromParcel(parcel: Parcel): FormRequestBodyBuilder {
            return FormRequestBodyBuilder(parcel)
        }

        override fun newArray(size: Int): Array<FormRequestBodyBuilder?> {
            return arrayOfNulls(size)
        }
    }
}
