/*
 * Offers a two-item choice for putting a phone number into the contacts: create a new contact or
 * add it to an existing one. The choice is read when the select dialog is dismissed. The
 * new-contact path opens CNewPage with the number. The existing-contact path first checks that the
 * contacts provider holds any contacts, then opens the contacts list in single-pick mode with
 * phone-write access through CConactsMove. With no contacts it shows a short notice instead.
 */
package kr.co.eltador.satphone.contacts;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.R;
import kr.co.eltador.util.CNotiDialog;
import kr.co.eltador.util.CSelectDialog;

/**
 * 
 * 전화번호부에 Add하는 Dialog
 *
 */
public class CContactsAddDlg {

	/**
	 * Default size passed by the three-argument overload.
	 */
	private static final int LIST_ITEM_HEIGHT_DEF = 230;

	/**
	 * Indexes of the two items in the values array; they must match the order in which the strings
	 * are listed.
	 */
	private static final int ADD_NEW_CONTACT = 0;
	private static final int ADD_EXIST_CONTACT = 1;
	
	public static void showSelectDialog( final Context context, String callClassName, String number ) {
		showSelectDialog(context, callClassName, number, LIST_ITEM_HEIGHT_DEF);
	}
	
	public static void showSelectDialog( final Context context, String callClassName, String number, int size ) {
		String[] values = {
				context.getString(R.string.create_contact)
				, context.getString(R.string.add_to_existing_contact)
				};
		final CSelectDialog Dialog = new CSelectDialog(context, context.getResources().getString(R.string.select_add_dialog), values);
        Dialog.show();
        
		// The choice is acted on only at dismissal; a selection other than the two indexes does
		// nothing.
		Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				int select = ((CSelectDialog) dialogInterface).getSelect();
						
				switch( select ) {
				// Add new
				case ADD_NEW_CONTACT: doAddNewContact(context, number); break;
				// Add exist
				case ADD_EXIST_CONTACT:
					// Queries all contacts only to learn whether any exist; the cursor is closed
					// right after counting.
					Cursor c = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null, null);
					boolean hasContacts = c != null && c.getCount() > 0;
					if( c != null ) c.close();
					if( hasContacts ) {
						doAddExistContact(context, callClassName, number);
					} else {
						// Shown instead of the picker when the query returns null or zero rows.
						CNotiDialog dialog = new CNotiDialog(context, context.getString(R.string.noti_contacts_no_exist), 1000, false);
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
							}
						});
						dialog.show();
					}
					break;
				}
			}
		});
	}

	
	static void doAddNewContact( Context context, String number ) {
		Intent intent = new Intent(context, CNewPage.class);
		// The calling class is fixed to TwelveKeyDialer here and is not taken from the caller.
		intent.putExtra("_calling_class", "TwelveKeyDialer");
		intent.putExtra("__req_number", number);
		
		if( intent != null ) ((CActivity)context).startFullActivity(intent);
	}
	
	static void doAddExistContact( Context context, String callClassName, String extraNumber ) {
		// Opens the list full screen with the number attached, in single-pick mode with phone-only
		// write access, and without asking for a result.
		CConactsMove.main(context, CConactsMove.ACTIVITY_FULL, callClassName, extraNumber, CConactsMove.MODE_PIC_SINGLE, CConactsMove.ACCESS_WRITE_PHONE);
	}
	
	
}
