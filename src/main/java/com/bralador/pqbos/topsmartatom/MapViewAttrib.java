/*
 * Holds a map element's display settings on top of the label attributes: map type, zoom level,
 * marker type, center latitude and longitude, and an app key. The constructor sets the defaults,
 * and serialize overwrites them only when loading from an archive.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LabelAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class MapViewAttrib extends LabelAttrib {

    public MapViewAttrib() {

        m_nMapType      = 0;
        m_nZoomLevel    = 12;
        m_MarkerType    = 0;
        m_dLatitude     = 37.50;
        m_dLongitude    = 127.10;
        m_strAppKey     = "";
    }

    public String getMapAppKey() {
        return m_strAppKey;
    }

    public void setMapType(int nType) {
        m_nMapType = nType;
    }

    public int getMapType() {
        return m_nMapType;
    }

    public void setZoomLevel(int nZoom) {
        m_nZoomLevel = nZoom;
    }

    public int getZoomLevel() {
        return m_nZoomLevel;
    }

    public void setLatitude(double dLatitude) {
        m_dLatitude = dLatitude;
    }

    public double getLatitude() {
        return m_dLatitude;
    }

    public void setLongitude(double dLongitude) {
        m_dLongitude = dLongitude;
    }

    public double getLongitude() {
        return m_dLongitude;
    }
    public int getMarkerType() {
        return m_MarkerType;
    }
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        if(!ar.isStored()) {
            // The version tag is read before any field and decides only whether the marker type
            // follows.
            int __version = ar.getVersion("__MapViewAttrib");
            // Fields are read in a fixed order (type, zoom, latitude, longitude), which must match
            // the archive layout; reordering shifts every later value.
            m_nMapType = ar.toInt();
            m_nZoomLevel = ar.toInt();
            m_dLatitude = ar.toDouble();
            m_dLongitude = ar.toDouble();

            // Archives below version 100 carry no marker type, so the constructor default of 0
            // stays.
            if(100<=__version) {
                m_MarkerType = ar.toInt();
            }
        }
    }
    protected int m_nMapType;
    protected int m_nZoomLevel;
    protected int m_MarkerType;
    protected double m_dLatitude;
    protected double m_dLongitude;
    protected String m_strAppKey;
}
