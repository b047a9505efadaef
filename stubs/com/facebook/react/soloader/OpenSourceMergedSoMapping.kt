// Stand-in for React Native's merged native-library mapping; no native library is loaded here.
package com.facebook.react.soloader

object OpenSourceMergedSoMapping
