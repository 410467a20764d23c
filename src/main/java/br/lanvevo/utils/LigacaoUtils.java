package br.lanvevo.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class LigacaoUtils
{
	/**
	 * 
	 * <code>
	 *  LigacaoUtils.ligar(BuscaActivity.this, telefone);
	 * </code>
	 * @param ctx
	 * @param telefone
	 */
	public static void ligar(Context ctx,int telefone)
	{
		// Here the int is a string resource id, not the phone number.
		ligar(ctx, ctx.getString(telefone));
	}

	/**
	 * 
	 * <code>
	 *  LigacaoUtils.ligar(BuscaActivity.this, telefone);
	 * </code>
	 * 
	 * @param ctx
	 * @param telefone
	 */
	public static void ligar(Context ctx,String telefone)
	{
		if(telefone != null)
		{
			// ACTION_CALL dials right away and needs the CALL_PHONE permission. A null number does
			// nothing.
			Uri uri = Uri.parse("tel:" + telefone);
			Intent intent = new Intent(Intent.ACTION_CALL, uri);
			ctx.startActivity(intent);
		}
	}

}
