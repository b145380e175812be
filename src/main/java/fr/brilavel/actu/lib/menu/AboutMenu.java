/*
 * Shows a non-cancelable About dialog built from the dialog_about layout: a text block with the
 * installed version name, author and contact, plus views that open URLs in a browser when tapped.
 * Links to other apps are found at run time by numbered resource names, so adding app_N view ids
 * with matching about_app_url_N strings extends the list without code changes.
 */
package fr.brilavel.actu.lib.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import fr.brilavel.actu.lib.R;

public class AboutMenu {

	public static void show(final Context context) {

		final Resources r = context.getResources();
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		
		String title = r.getString(R.string.app_name);
		
		dialog.setTitle(title);
		dialog.setCancelable(false); // dialog can not be canceled by hitting the "back" button
		dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface iface, int which) {
                iface.dismiss();
			}
		});

		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.dialog_about, null);
		
		TextView message = (TextView) dialogView.findViewById(R.id.version);
		// Fallback shown only if the package lookup fails; otherwise it is replaced by the
		// installed versionName.
		String version = "1.0.0";
		try
	    {
	        PackageInfo packageInfo = context.getPackageManager().getPackageInfo( context.getPackageName(), 0);
	        version = packageInfo.versionName;
	    }
	    catch (PackageManager.NameNotFoundException e)
	    {
	    	e.printStackTrace();
	    }
		String aboutVersionText = r.getString(R.string.about_message_version) + ": " + version;
		String aboutAuthorText = r.getString(R.string.about_message_author) + ": " + r.getString(R.string.author);
		String aboutAuthorEmailText = r.getString(R.string.about_message_contact) + ": " + r.getString(R.string.author_email);
		// Three lines, each built as label, then ": ", then value, starting with the version line.
		String aboutMessage = aboutVersionText + "\n" + aboutAuthorText + "\n" + aboutAuthorEmailText;
		message.setText(aboutMessage);
        // Probes ids app_1, app_2 and onward in order and stops at the first number with no id, so
        // numbering must be contiguous; with app_1 and app_2 defined, two views are wired and the
        // loop ends when app_3 resolves to 0.
        int countApp = 1;
        boolean hasMoreApps = true;
        while(hasMoreApps) {
            int idApp = r.getIdentifier("app_" + countApp, "id", context.getPackageName());
            if (idApp != 0) {
                // Each found view id needs a matching about_app_url_N string, since getString on a
                // zero id throws Resources.NotFoundException.
                int idAppUrl = r.getIdentifier("about_app_url_" + countApp, "string", context.getPackageName());
                // Final so the anonymous listener captures this iteration's URL.
                final String appUrl = r.getString(idAppUrl);
                View app = dialogView.findViewById(idApp);
                app.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
                        context.startActivity(browserIntent);
                    }
                });
                countApp++;
            }
            else {
                hasMoreApps = false;
            }
        }
		// This URL is read from resources when the view is tapped, not when the dialog is built.
		View otherApps = dialogView.findViewById(R.id.other_apps);
		otherApps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(r.getString(R.string.other_apps_url)));
				context.startActivity(browserIntent);
			}
		});
		dialog.setView(dialogView);
		final AlertDialog alert = dialog.create();
		alert.show();
	}

}
