/*
 * Groups event types as nested static classes. Some are empty markers (close, sync, login) that
 * carry no data. The rest are plain holders for an area being created or edited, a list-reload
 * flag, an email and password pair, and a single string.
 */
package br.com.lanvevo.adamahf.domain;

import java.io.Serializable;

public class BusEvent {

	public static class EventCloseAct {
	}

	public static class SyncEvent {
	}

	public static class EventBusReloadList {

		public boolean isArea;

		public EventBusReloadList(boolean isA){
			isArea = isA;
		}
	}

	public static class EventBusCriarArea {

		public AreasHF area;
		public boolean isEditar;

		/**
		 * Same as passing false as the second argument.
		 */
		public EventBusCriarArea(AreasHF a){
			area = a;
			isEditar = false;
		}
		public EventBusCriarArea(AreasHF a, boolean editar){
			area = a;
			isEditar = editar;
		}
	}
	public static class EventBusEditArea {

		public Long id;
		public AreasHF area;

		public EventBusEditArea(Long id, AreasHF a){
			this.id = id;
			this.area = a;
		}
	}

	public static class EventBusEmailSenha implements Serializable {


		public String email;
		public String senha;

		public EventBusEmailSenha(String email, String senha) {
			this.email = email;
			this.senha = senha;
		}
	}

	public static class EventBusCity implements Serializable {

		public String string;

		/**
		 * The argument is stored in the field named string, the same as in EventBusString.
		 */
		public EventBusCity(String state) {
			this.string = state;
		}
	}

	public static class EventLogin implements Serializable {

	}

	public static class EventBusString implements Serializable {
		public String string;

		public EventBusString(String id) {
			this.string = id;
		}
	}
}
