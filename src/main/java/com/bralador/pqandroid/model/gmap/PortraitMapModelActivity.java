package com.bralador.pqandroid.model.gmap;

/**
 * The form screen held in portrait (the manifest fixes its orientation), for e-books.
 */
public class PortraitMapModelActivity extends MapModelActivity {
}
