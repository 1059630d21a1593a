package com.bralador.pqbos.topsmartatom;

/**
 * Settings of a QR code atom; it has no fields beyond the shared code settings.
 */
public class QRCodeAttrib extends SmartCodeAttrib {
}
