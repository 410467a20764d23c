/*
 * Public-field target record with names, types and a default image. It nests lists of details,
 * images and product links, and each of their entries carries its own idtarget field.
 */
package br.com.lanvevo.adamahf.utils;

import java.util.List;

@SuppressWarnings("all")
public class TargetVO {
	public long idtarget;
	public String scientificName;
	public String popularName;
	public String type;
	public String targetType;
	public String defaultImage;

	public List<DetailTargetVO> detailTargets;
	public List<ImageVO> imagesTargets;
	public List<ProductTargetVO> productTargets;
}
