/*
 * ActiveAndroid model base that adds a Gson-exposed "codigo" column; guardar and borrar just call
 * save and delete.
 */
package com.fenmelor.axservice.util;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

import com.google.gson.annotations.Expose;

public abstract class EntityBase<T extends EntityBase<T>> extends Model {
	@Expose
	@Column(name = "codigo")
	public String codigo;

	public void guardar() {
		save();
	}
	
	public void borrar() {
		delete();
	}

}
