/*
 * Reports whether a file name ends in .wav or .mp3, ignoring case.
 */
package valnorel

import java.io.File

fun File.isAudioRecording(): Boolean = name.lowercase().endsWith(".wav") || name.lowercase().endsWith(".mp3")
