/*
 * Works on file names as plain strings: it maps a name's suffix to a MIME type, splits a name at
 * its last dot into base name and extension, sanitizes a name and tests for image or video
 * suffixes. getFileNameFixed chains getNome and getExtensao, so a change to either changes its
 * output. getExtensionsByTipo turns category labels into one array of uppercase type strings.
 */
package br.lanvevo.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileExtensionUtils {

	/**
	 * Return MIME type
	 */
	public static String getMimeType(String file) {
		// Matching is case-sensitive on the exact suffix, so "FOTO.JPG" falls through to
		// text/plain; null and unknown names also get text/plain, so the result is never null.
		String type = null;
		
		if(file == null){
			type = "text/plain";
		}
		else if (file.endsWith(".txt")) {
			type = "text/plain";
		} else if (file.endsWith(".jpg") || file.endsWith(".jpeg")) {
			type = "image/jpeg";
		}else if (file.endsWith(".gif")) {
			type = "image/gif";
		} else if (file.endsWith(".png")) {
			type = "image/png";
		} else if (file.endsWith(".csv")) {
			type = "application/csv";
		} else if (file.endsWith(".pdf")) {
			type = "application/pdf";
		} else if (file.endsWith(".xls")) {
			type = "application/excel";
		} else if (file.endsWith(".doc")) {
			type = "application/doc";
		}else{
			type = "text/plain";
		}
		
		return type;
	}

	/**
	 * Return MIME type
	 */
	public static String getMimeType(File file) {
		String nome = file.getName();
		return getMimeType(nome);
	}
	/**
	 * Return file extension
	 * 
	 * sample.pdf -> pdf sample.xls -> xls sample.csv -> csv sample.png -> png
	 */
	public static String getExtensao(File file) {
		String nome = file.getName();
		return getExtensao(nome);
	}

	/**
	 * Return file extension
	 * 
	 * sample.pdf -> pdf sample.xls -> xls sample.csv -> csv sample.png -> png
	 */
	public static String getExtensao(String nome) {
		String ext = "";
		
		if (StringUtils.isEmpty(nome)) {
			ext = "";
		} else {

			// The last dot decides: "a.tar.gz" gives "gz", "notes." gives an empty string and
			// ".profile" gives "profile".
			int idx = nome.lastIndexOf(".");
			if (idx == -1) {
				ext = "";
			} else {
				ext = nome.substring(idx + 1);
			}

		}

		return ext;
	}

	/**
	 * Return file name
	 * 
	 * sample.pdf -> sample sample.2012.culo.pdf -> sample.2012.culo
	 */
	public static String getNome(String nome) {
		String ext = "";
		if (StringUtils.isEmpty(nome)) {
			ext = "";
		} else {

			// A name without a dot yields an empty string rather than the name itself, so "readme"
			// gives "".
			int idx = nome.lastIndexOf(".");
			if (idx == -1) {
				ext = "";
			} else {
				ext = nome.substring(0, idx);
			}

		}

		return ext;
	}
	
	/**
	 * Format file name
	 * teste.exe --> teste.exe
	 * teste arquivo.exe --> teste_arquivo.exe
	 * teste.mp3.exe --> teste_mp3.exe
	 */
	public static String getFileNameFixed(String nomeOriginal){
		String nome = nomeOriginal;
		
		// Remove o caminho antes do ultimo '\'
		int idxIE = nome.lastIndexOf("\\");
		// Only backslash-separated prefixes are stripped, so C:\docs\a b.jpg keeps "a b.jpg",
		// while forward slashes stay in the name.
		if(idxIE != -1)
			nome = nome.substring(idxIE+1);
		
		// Add underline	
		nome = StringUtils.replace(nome, " ", "_");
		
		String fileName = getNome(nome);
		String extensao = getExtensao(nome);
		// A name with no dot, or ending in a dot, has an empty extension and throws a
		// RuntimeException instead of returning.
		if(StringUtils.isEmpty(extensao)){
			throw new RuntimeException("Extens\u00c3\u00a3o do arquivo n\u00c3\u00a3o reconhecida ["+nome+"]");
		}
		
		// Traced: "my photo.v2.JPG" becomes "my_photo.v2.JPG", splits into "my_photo.v2" and
		// "JPG", and returns "my_photo_v2.JPG".
		fileName = StringUtils.replace(fileName, ".", "_");
		nome =  fileName+"."+extensao;
		return nome;
	}
	
	/**
	 * Verificar se é imagem.
	 */
	public static boolean isImage(String nome) {
		boolean isImage = false;
		if(nome != null){
			nome = nome.toLowerCase();
			// The suffix is tested after lowercasing and without a dot, so "IMG.PNG" and even
			// "backjpg" count as images.
			if(nome.endsWith("jpg") || nome.endsWith("jpeg")){
				isImage = true;
			}else if(nome.endsWith("gif") || nome.endsWith("png")){
				isImage = true;
			}
		}
		return isImage;
	}

	/**
	 * Verificar se é video
	 */
	public static boolean isVideo(String nome) {
		boolean isVideo = false;
		if(nome != null){
			nome = nome.toLowerCase();
			// Same suffix test as isImage, so "CLIP.MP4" counts as a video.
			if(nome.endsWith("mp4") || nome.endsWith("3gp")){
				isVideo = true;
			}else if(nome.endsWith("mpeg")){
				isVideo = true;			
			}
		}
		return isVideo;
	}

	public static String[] getExtensionsByTipo(String[] tipo) {
		String[] ext = null;
		String[] result = null;
		
		List<String> list = new ArrayList<String>();
		
		// An empty array returns null; a null array throws on the length check.
		if(tipo.length > 0){
			for (String string : tipo) {
				switch (string) {
				case "imagem":
					ext = new String [] {"IMAGE/JPG", "IMAGE/JPEG", "IMAGE/GIF", "IMAGE/PNG", "IMAGE/PSD"};
					// Repeated labels add their entries again, so {"imagem","imagem"} yields ten
					// strings.
					list.addAll(Arrays.asList(ext));
					break;

				case "video":
					ext = new String [] {"VIDEO/MP4", "VIDEO/3GP", "VIDEO/MPEG", "VIDEO/AVI"};
					list.addAll(Arrays.asList(ext));
					break;
						
				case "documento":
					ext = new String [] {"APPLICATION/DOC", "APPLICATION/DOCX", "APPLICATION/PDF", "APPLICATION/PPT", "APPLICATION/PPTX", "APPLICATION/XLS", "APPLICATION/CSV"};
					list.addAll(Arrays.asList(ext));
					break;

				default:
					// Any unrecognised label adds the whole list, whose document entries are bare
					// names such as "PDF" rather than "APPLICATION/PDF".
					ext = new String [] {"IMAGE/JPG", "IMAGE/JPEG", "IMAGE/GIF", "IMAGE/PNG", "IMAGE/PSD", "VIDEO/MP4", "VIDEO/3GP", "VIDEO/MPEG", "VIDEO/AVI", "DOC", "DOCX", "PDF", "PPT", "PPTX", "XLS", "CSV"};
					list.addAll(Arrays.asList(ext));
					break;
				}
			}
			
			// ext holds the last category's array, which the list always contains, so toArray
			// fills it only when the list is exactly that size and otherwise allocates a new
			// String array; either way the result holds every collected entry.
			result = list.toArray(ext);
		}
		
		return result;
	}
}
