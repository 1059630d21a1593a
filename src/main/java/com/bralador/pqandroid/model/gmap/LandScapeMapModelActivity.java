package com.bralador.pqandroid.model.gmap;

/**
 * The form screen held in landscape (the manifest fixes its orientation), for horizontal forms.
 */
public class LandScapeMapModelActivity extends MapModelActivity {
}
