/*
 * Sync payload: ids of targets and products to delete, full records to update, and the update date
 * as a string.
 */
package br.com.lanvevo.adamahf.utils;

import java.util.List;

@SuppressWarnings("all")
public class SyncVO {
    public long[] deleteTarget;
    public List<TargetVO> updateTarget;
    public long[] deleteProduto;
    public List<ProductVO> updateProduto;
    public String dataUpdate;
}
