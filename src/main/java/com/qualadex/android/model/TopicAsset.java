package com.qualadex.android.model;

/** A topic page of a flashcard. */
public class TopicAsset extends BaseAsset {
}
