/*
 * Builds the home screen. On init it fills a grid of menu buttons through ButtonAdapter and shows
 * a startup warning whose positive button opens a fixed web address. ButtonAdapter adds a
 * ticketing button only when the TicketStore2 service is configured and an installed app can
 * handle SMS. It adds news and timetable buttons when at least one of their link services is
 * configured, then sorts all buttons by order. News and timetable clicks go through
 * showLinkChooser. The ticket button opens showTicketDialog, which can send a pre-filled purchase
 * SMS or switch to the terms dialog, whose close button leads back to it.
 */
package it.zalledor.free2move;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.map.AppState;
import app.map.HomeActivity;
import app.data.NavigationItem;
import app.data.Region;
import app.data.AddressUtils;

import app.util.StringUtils;

import it.zalledor.temporealeataf.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Activity che gestisce la homepage dell'applicazione.
 * Eredita da HomeActivity.
 */
public class Home extends HomeActivity {

    /**
     * Holds the startup warning returned by builder.show(), so onDestroy can dismiss it if it is
     * still on screen; it stays null until initComponents has run.
     */
    public AlertDialog dialog = null;

    /**
     * Inizializza tutti i componenti della UI.
     * Presenta il dialog di avvertimento all'avvio.
     */
    @Override
    public void initComponents() {
        initBaseComponents();

        // Gestiamo il click sui pulsanti
        buttonsGrid = (GridView) findViewById(R.id.home__buttons_container);
        // The ButtonAdapter constructor already builds the menu items, so the grid has its buttons
        // as soon as the adapter is set.
        buttonsGrid.setAdapter(new ButtonAdapter(this));

        // Mostriamo il pop-up di avviso all'avvio
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert_F2m);

        builder.setTitle("ATTENZIONE");
        builder.setMessage(R.string.message_dialog_startup);
        // Starts an ACTION_VIEW intent for the fixed web address, and Android picks the app that
        // handles it.
        builder.setPositiveButton("scarica ora", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.transit"));
                startActivity(intent);
            }
        });
        // A null listener leaves the button with AlertDialog's default behaviour of only
        // dismissing the dialog.
        builder.setNegativeButton("chiudi", null);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // show() both creates and displays the dialog. Keeping the returned instance lets
        // onDestroy dismiss it so its window is not leaked when the activity goes away.
        dialog = builder.show();
    
    }

    /**
     * Adapter per gestire il menu a icone.
     */
    public class ButtonAdapter extends HomeGridAdapter {
        /**
         * Costruisce l'adapter.
         * @param context Contesto
         */
        public ButtonAdapter(Context context) {
            super(context);
            // Java assigns the listener fields declared below only after super(context) returns,
            // so by this call onTicketClick, onNewsClick and onTimetableClick are non-null when
            // they are handed to the NavigationItem entries.
            this.buildMenuItems();
        }

        /**
         * Creo i pulsanti.
         * I pulsanti possono cambiare in base alle sorgenti configurate per la città corrente.
         */
        @Override
        public ArrayList<NavigationItem> buildMenuItems() {
            // The superclass fills items first; the code below only appends to that list and then
            // sorts all of it.
            super.buildMenuItems();

            final Context context = this.context;

            // The ticketing button needs three things: a TicketStore2 service entry, its four
            // required parameters judged valid, and an installed app able to handle SMS.
            if(StringUtils.getServiceConfig(Home.this, "TicketStore2")!=null &&
                    AddressUtils.isConfigValid(Home.this,"TicketStore2","TicketStoreSMSPhoneNumber",
                            "TicketSMSRequestText","TicketStorePrice","TicketStoreHashCode")) {

                boolean isSMSAvailable = false;

                // Verifica la disponibilità di app in grado di gestire gli SMS
                final Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                // The number in this URI only serves to probe whether some activity handles smsto
                // addresses; no message is sent here.
                smsIntent.setData(Uri.parse("smsto:123456789"));

                final PackageManager packageManager = Home.this.getPackageManager();
                // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, the
                // ones a plain startActivity call could launch, so an empty list means an SMS
                // intent would have nowhere to go.
                List<ResolveInfo> list = packageManager.queryIntentActivities(smsIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);

                isSMSAvailable = list.size() > 0;

                if(isSMSAvailable) {
                    // The button's sort order is the position indexOf finds for TicketStore2 in
                    // the current city's source list. If indexOf finds no match it yields -1,
                    // which would place the button before items with order 0 or more.
                    int index = AppState.getInstance(Home.this).getCurrentCity().sources.indexOf(new Region.Source("TicketStore2"));
                    items.add(new NavigationItem(
                            context.getString(R.string.home__ticketing), R.drawable.home_ticket, "TICKETING_TAG",
                            true, index, onTicketClick));
                }

            }

            // Fresh lists on each call keep a rebuild from duplicating entries. Labels and keys
            // are parallel: entry i of newsLabels is shown for the service key at entry i of
            // newsKeys.
            newsLabels = new ArrayList<String>();
            newsKeys = new ArrayList<String>();

            // Labels are taken by fixed positions 0 to 6, in the order of the checks below, so
            // this array must hold at least seven entries in that order. For example, with only
            // TipoffLink and LinkNewsSiena configured, the lists become [array[1], array[6]] and
            // [TipoffLink, LinkNewsSiena].
            final String[] array = Home.this.getResources().getStringArray(R.array.home__news_type);

            // Notizie
            if(StringUtils.getServiceConfig(Home.this, "NewsLink")!=null) {
                newsLabels.add(array[0]);
                newsKeys.add("NewsLink");
            }

            // Tipoff
            if(StringUtils.getServiceConfig(Home.this, "TipoffLink")!=null) {
                newsLabels.add(array[1]);
                newsKeys.add("TipoffLink");
            }

            // Notizie Mugello Valdisieve
            if(StringUtils.getServiceConfig(Home.this, "LinkNewsMugelloValdisieve")!=null) {
                newsLabels.add(array[2]);
                newsKeys.add("LinkNewsMugelloValdisieve");
            }

            // Notizie Chianti Valdarno
            if(StringUtils.getServiceConfig(Home.this, "LinkNewsChiantiValdarno")!=null) {
                newsLabels.add(array[3]);
                newsKeys.add("LinkNewsChiantiValdarno");
            }

            // Notizie Più Bus
            if(StringUtils.getServiceConfig(Home.this, "LinkNewsPiuBus")!=null) {
                newsLabels.add(array[4]);
                newsKeys.add("LinkNewsPiuBus");
            }

            // Notizie Etruria
            if(StringUtils.getServiceConfig(Home.this, "LinkNewsEtruria")!=null) {
                newsLabels.add(array[5]);
                newsKeys.add("LinkNewsEtruria");
            }

            // Notizie Siena
            if(StringUtils.getServiceConfig(Home.this, "LinkNewsSiena")!=null) {
                newsLabels.add(array[6]);
                newsKeys.add("LinkNewsSiena");
            }
            
            timetableLabels = new ArrayList<String>();
            timetableKeys = new ArrayList<String>();

            // Same scheme as the news lists, using positions 0 to 5, so the timetable label array
            // must hold at least six entries.
            final String[] array1 = Home.this.getResources().getStringArray(R.array.home__timetables_type);

            // Orari
            if(StringUtils.getServiceConfig(Home.this, "LinkTimetablesAtaf")!=null) {
                timetableLabels.add(array1[0]);
                timetableKeys.add("LinkTimetablesAtaf");
            }

            if(StringUtils.getServiceConfig(Home.this, "LinkTimetablesMugelloValdisieve")!=null) {
                timetableLabels.add(array1[1]);
                timetableKeys.add("LinkTimetablesMugelloValdisieve");
            }

            if(StringUtils.getServiceConfig(Home.this, "LinkTimetablesChiantiValdarno")!=null) {
                timetableLabels.add(array1[2]);
                timetableKeys.add("LinkTimetablesChiantiValdarno");
            }

            if(StringUtils.getServiceConfig(Home.this, "LinkTimetablesPiuBus")!=null) {
                timetableLabels.add(array1[3]);
                timetableKeys.add("LinkTimetablesPiuBus");
            }

            if(StringUtils.getServiceConfig(Home.this, "LinkTimetablesEtruria")!=null) {
                timetableLabels.add(array1[4]);
                timetableKeys.add("LinkTimetablesEtruria");
            }

            if(StringUtils.getServiceConfig(Home.this, "LinkTimetablesSiena")!=null) {
                timetableLabels.add(array1[5]);
                timetableKeys.add("LinkTimetablesSiena");
            }
            
            // One News button stands for all configured news links and is added only when at least
            // one exists; order 100 places it after items with lower orders.
            if(newsKeys.size()>0) {
                items.add(new NavigationItem(
                        context.getString(R.string.home__news), R.drawable.home_news, "NEWS_LINK_TAG",
                        true, 100, onNewsClick));
            }

            if(timetableKeys.size()>0) {
                items.add(new NavigationItem(
                        context.getString(R.string.home__timetables), R.drawable.home_timetable, "LINK_TIMETABLES_TAG",
                        true, 100, onTimetableClick));
            }

            // Ordinamento per ordine crescente
            Collections.sort(items, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    // Collections.sort is stable, so items with equal order keep their insertion
                    // order. With News and Timetables both at 100, News stays before Timetables.
                    NavigationItem p1 = (NavigationItem) o1;
                    NavigationItem p2 = (NavigationItem) o2;
                    return p1.order.compareTo(p2.order);
                }
            });

            return items;
        }

        /**
         * Filled by buildMenuItems and read at click time by the listeners below; until
         * buildMenuItems has run they are null.
         */
        public ArrayList<String> newsLabels;
        public ArrayList<String> newsKeys;

        public ArrayList<String> timetableLabels;
        public ArrayList<String> timetableKeys;
        
        // Click sull'icona Ticket
        public final View.OnClickListener onTicketClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTicketDialog();
            }
        };

        // Click sull'icona News
        public final View.OnClickListener onNewsClick = new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The lists are converted when the button is clicked, so the chooser shows what
                // the latest buildMenuItems call found. Keys and labels keep the same order, which
                // showLinkChooser relies on.
                showLinkChooser(newsKeys.toArray(new String[newsKeys.size()]), newsLabels.toArray(new String[newsLabels.size()]));

            }
        };

        // Click sull'icona Orari
        public final View.OnClickListener onTimetableClick = new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                showLinkChooser(timetableKeys.toArray(new String[timetableKeys.size()]), timetableLabels.toArray(new String[timetableLabels.size()]));
            }
        };

        /**
         * Apre il link scelto: se ce n'è più di uno mostra un dialog di scelta.
         * @param keys Chiavi delle sorgenti
         * @param labels Etichette da mostrare
         */
        public final void showLinkChooser(final String[] keys, String[] labels)
        {
            try
            {
                // With two or more keys the user picks from a list, with exactly one the link
                // opens without a dialog, and with an empty array nothing opens.
                if(keys.length>1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Home.this, R.style.AppTheme_Dialog_Alert_F2m);
                    builder.setTitle(R.string.global__choose_an_option);
                    builder.setItems(labels, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            try {
                                // which is the index of the tapped label. Because labels and keys
                                // are parallel, it selects the matching key, whose URL comes from
                                // the current city's source with that key.
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(AppState.getInstance(Home.this).getCurrentCity().findSource(keys[which]).url));
                                Home.this.startActivity(intent);
                            } catch (Exception ex) {
                                ex.getMessage();
                            }
                        }
                    });
                    builder.setNegativeButton(Home.this.getString(R.string.global__close), null);
                    builder.create().show();
                }
                else if(keys.length==1)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(AppState.getInstance(Home.this).getCurrentCity().findSource(keys[0]).url));
                    Home.this.startActivity(intent);
                }
            }catch(Exception ex){
                // Any exception while resolving a source or starting the activity ends up here, so
                // nothing is opened and the home screen stays as it was.
                ex.toString();
            }
        }

    }

    /**
     * Mostra il dialog con le informazioni per l'acquisto dei ticket.
     */
    public final void showTicketDialog() {
        try {
            // Reads the TicketStorePrice parameter of TicketStore2 for the current city and
            // inserts it into the purchase message. If the source or parameter cannot be resolved,
            // the exception is caught below and no dialog appears.
            String price = AppState.getInstance(this).getCurrentCity().findSource("TicketStore2").findParam("TicketStorePrice").value;
            String message = String.format(getString(R.string.home__shop_alert), price);

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert_F2m);
            // The message may contain HTML markup, which Html.fromHtml turns into styled text,
            // links included.
            builder.setMessage(Html.fromHtml(message));
            builder.setTitle(R.string.home__ticketing);

            builder.setPositiveButton(R.string.home__purchase, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Configuration is checked again at click time. If it is no longer valid, the
                    // button just closes the dialog without opening the SMS app.
                    if (AddressUtils.isConfigValid(Home.this,"TicketStore2","TicketStoreSMSPhoneNumber",
                            "TicketSMSRequestText","TicketStorePrice","TicketStoreHashCode")) {
                        String phoneNumber = AppState.getInstance(Home.this).getCurrentCity().findSource("TicketStore2")
                                .findParam("TicketStoreSMSPhoneNumber").value;
                        String message = AppState.getInstance(Home.this).getCurrentCity().findSource("TicketStore2")
                                .findParam("TicketSMSRequestText").value;
                        // The application context is not an Activity, which is why
                        // FLAG_ACTIVITY_NEW_TASK is set below before the SMS app is started.
                        Context context = getApplicationContext();
                        try {
                            Intent smsIntent = new Intent(Intent.ACTION_VIEW);

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                // prior to kitkat
                                smsIntent.setData(Uri.parse(String.format("smsto:%s", phoneNumber)));
                            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                                // kitkat (4.4)
                                smsIntent.setData(Uri.parse(String.format("smsto:%s", phoneNumber)));

                            } else {

                                smsIntent.setData(Uri.parse(String.format("smsto:%s", phoneNumber)));
                            }

                            // sms_body pre-fills the request text in the SMS app that opens.
                            smsIntent.putExtra("sms_body", message);
                            smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The SMS app is started only when some activity resolves the intent,
                            // otherwise the click does nothing. The toast appears only when an
                            // exception is thrown.
                            if (smsIntent.resolveActivity(context.getPackageManager()) != null) {
                                context.startActivity(smsIntent);
                            }

                        } catch (Exception ex) {
                            Toast toast = Toast.makeText(context.getApplicationContext(), context.
                                    getApplicationContext().getResources().getString(R.string.home__sms_not_sent), Toast.LENGTH_LONG);
                            toast.show();
                        }
                    }


                }
            });

            builder.setNegativeButton(R.string.global__close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });

            // The terms dialog replaces this one, and its close button calls showTicketDialog
            // again, so the user comes back here.
            builder.setNeutralButton(R.string.home__term_of_use, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    showDisclaimerDialog();
                }
            });

            // Creo il dialog pop-up
            Dialog dialog = builder.create();
            dialog.show();

            // Makes the links clickable
            TextView tvDisplayText = ((TextView) dialog.getWindow().findViewById(android.R.id.message));
            if (tvDisplayText != null) {
                tvDisplayText.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } catch (Exception exception) {
            exception.toString();
        }

    }

    /**
     * Mostra il dialog con le condizioni d'uso.
     */
    public final void showDisclaimerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_Dialog_Alert_F2m);
        builder.setMessage(R.string.disclaimers__conditions);
        builder.setTitle(R.string.home__term_of_use);

        builder.setNegativeButton(R.string.global__close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Reopens a freshly built ticket dialog, which reads the price from the current
                // city again.
                showTicketDialog();
            }
        });

        // Creo il dialog pop-up
        Dialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onDestroy()
    {
        // Dismissing before super.onDestroy removes the startup dialog's window while the activity
        // still exists. The check skips a dialog that was never created or is already closed.
        if(dialog!=null && dialog.isShowing())
            dialog.dismiss();
        super.onDestroy();
    }
}
