// Stand-in for media3 (an AAR, not served as a jar): the audio processors and video effects of an edited item.
package androidx.media3.common

class Effects(val audioProcessors: List<Any>, val videoEffects: List<Any>)
