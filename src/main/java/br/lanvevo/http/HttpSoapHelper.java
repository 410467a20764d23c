package br.lanvevo.http;

/**
 * Converte string xml em envia por http
 * para algum webservice com suporte soap.
 */
public class HttpSoapHelper {

	public static String doPost(String url, String soapXml) throws Exception {
		String contentType = "application/soap+xml;charset=utf-8";
		HttpHelper http = new HttpHelper();
		http.setContentType(contentType);

		// On Android the default charset is UTF-8, matching the declared content type.
		byte[] bytes = soapXml.getBytes();
		http.doPost(url, bytes);

		String xmlSoap = http.getString();

		return xmlSoap;
	}

}
