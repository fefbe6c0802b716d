/*
 * Intent and saved-state keys for the modality's id, label and image.
 */
package com.garmelin.app.activities.wizard

const val CHALLENGE_MODALITY_ID = "challenge_modality_id"
const val CHALLENGE_MODALITY_LABEL = "challenge_modality_label"
const val CHALLENGE_MODALITY_IMG = "challenge_modality_img"
