package com.bralador.pqandroid.menu;

/**
 * Registration of the device with a mobile device management agent. The launcher keeps a field of
 * this type; nothing in it starts a registration yet (MenuFileActivity.startMDM is empty), and
 * the agent's answer arrives as request 22.
 */
public class MDMregister {
}
