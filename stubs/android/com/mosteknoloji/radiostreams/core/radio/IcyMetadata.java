package com.mosteknoloji.radiostreams.core.radio;

/**
 * Stand-in for the stream library's metadata of a stream; the app reads none of it.
 */
public class IcyMetadata {
}
