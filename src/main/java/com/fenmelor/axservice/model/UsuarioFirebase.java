/*
 * Holds the user and device details written to Firebase Realtime Database as one record. The
 * database maps this class by reflection through the public no-argument constructor and the
 * getter/setter pairs, so each getter name fixes a stored key, and renaming one changes the key
 * that is read and written. @IgnoreExtraProperties lets records with unmatched keys still load,
 * and @Keep stops code shrinking from removing the members the mapping needs.
 */
package com.fenmelor.axservice.model;

import androidx.annotation.Keep;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * Modelo a utilizar para datos usuario en Firebase
 *
 */
@Keep
@IgnoreExtraProperties
public class UsuarioFirebase {

  private String email;
  private String empresa;
  private String codigo;
  private String versionApp;
  private String token;
  private String versionAndroid;
  /**
   * Stored as text, not a boolean, so it holds whatever string the caller supplies.
   */
  private String isIgnoringBatteryOptimizations;
  private String modeloTelefono;
  private String ultimaActualizacion;
  private String fechaAlta;

  /**
   * Not set by the full constructor; it stays null until setId is called.
   */
  private String id;

  /**
   * Required by the database's reflective deserializer.
   */
  public UsuarioFirebase() {
  }

  /**
   * The parameter order differs from the field order, with token first and the two dates before
   * the version fields, so callers must follow this list exactly.
   */
  public UsuarioFirebase(String token, String empresa, String codigo, String email, String fechaAlta,
                         String ultimaActualizacion, String versionApp, String modeloTelefono,
                         String versionAndroid, String isIgnoringBatteryOptimizations) {
    this.setToken(token);
    this.setEmpresa(empresa);
    this.setCodigo(codigo);
    this.setEmail(email);
    this.setFechaAlta(fechaAlta);
    this.setUltimaActualizacion(ultimaActualizacion);
    this.setVersionApp(versionApp);
    this.setModeloTelefono(modeloTelefono);
    this.setVersionAndroid(versionAndroid);
    this.setIsIgnoringBatteryOptimizations(isIgnoringBatteryOptimizations);
  }

  public String getCodigo() {
    return codigo;
  }

  public String getEmail() {
    return email;
  }

  public String getEmpresa() {
    return empresa;
  }

  public String getFechaAlta() {
    return fechaAlta;
  }

  public String getId() {
    return id;
  }

  /**
   * Maps to the key isIgnoringBatteryOptimizations, which comes from the getter name.
   */
  public String getIsIgnoringBatteryOptimizations() {
    return isIgnoringBatteryOptimizations;
  }

  public String getModeloTelefono() {
    return modeloTelefono;
  }

  public String getToken() {
    return token;
  }

  public String getUltimaActualizacion() {
    return ultimaActualizacion;
  }

  public String getVersionAndroid() {
    return versionAndroid;
  }

  public String getVersionApp() {
    return versionApp;
  }

  public void setCodigo(String codigo) {
    this.codigo = codigo;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setEmpresa(String empresa) {
    this.empresa = empresa;
  }

  public void setFechaAlta(String fechaAlta) {
    this.fechaAlta = fechaAlta;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setIsIgnoringBatteryOptimizations(String isIgnoringBatteryOptimizations) {
    this.isIgnoringBatteryOptimizations = isIgnoringBatteryOptimizations;
  }

  public void setModeloTelefono(String modeloTelefono) {
    this.modeloTelefono = modeloTelefono;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setUltimaActualizacion(String ultimaActualizacion) {
    this.ultimaActualizacion = ultimaActualizacion;
  }

  public void setVersionAndroid(String versionAndroid) {
    this.versionAndroid = versionAndroid;
  }

  public void setVersionApp(String versionApp) {
    this.versionApp = versionApp;
  }
}
