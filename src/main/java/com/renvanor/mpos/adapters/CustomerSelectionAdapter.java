/*
 * Shows a clickable list of customers, built from person-card records or from plain person
 * records, whichever list the constructor received. Binding builds each row's display name, caches
 * it in displayNames at that position, and wires the row's card view to the
 * CustomerSelectionListener. The listener gets the cached name, the ids, the card number and the
 * email. Both binding and getItemCount choose their list by whether personCards is null.
 */
package com.renvanor.mpos.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.entities.Person;
import com.renvanor.mpos.entities.PersonCard;
import com.renvanor.mpos.interfaces.CustomerSelectionListener;
import com.renvanor.mpos.managers.LanguageManager;
import com.renvanor.mpos.utils.CustomTextView;
import com.renvanor.mpos.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class CustomerSelectionAdapter extends RecyclerView.Adapter<CustomerSelectionAdapter.ViewHolder> {

    /**
     * Names as last bound, indexed by adapter position; the click handlers read from here, so a
     * row's name exists only once that position has been bound.
     */
    private ArrayList<String> displayNames = new ArrayList<>();

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        protected CardView cardView;
        protected CustomTextView nameView;
        protected CustomTextView numberView;

        public ViewHolder(View itemView)
        {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            nameView = itemView.findViewById(R.id.tvName);
            numberView = itemView.findViewById(R.id.tvNumber);
        }
    }

    private List<PersonCard> personCards;
    private List<Person> persons;
    private CustomerSelectionListener listener;

    /**
     * Card mode: rows come from personCards, and persons stays null.
     */
    public CustomerSelectionAdapter(List<PersonCard> personCards, CustomerSelectionListener listener)
    {
        this.personCards = personCards;
        this.listener = listener;
    }

    /**
     * Person mode: personCards stays null, which sends binding and counting to persons; the
     * swapped parameter order is what tells the two constructors apart.
     */
    public CustomerSelectionAdapter(CustomerSelectionListener listener, List<Person> persons)
    {
        this.persons = persons;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        if (personCards != null)
        {
            String displayName = "";

            // The first name is used only when the person and name objects exist, and the last
            // name is then added after a space. First "Ann" with no last name gives "Ann"; no
            // first name with last "Lee" gives " Lee".
            if (personCards.get(position).getPerson() != null && personCards.get(position).getPerson().getName() != null && personCards.get(position).getPerson().getName().getFirst() != null)
                displayName = personCards.get(position).getPerson().getName().getFirst();

            if (personCards.get(position).getPerson() != null && personCards.get(position).getPerson().getName() != null && personCards.get(position).getPerson().getName().getLast() != null)
                displayName = displayName + " " + personCards.get(position).getPerson().getName().getLast();

            // When both parts are missing, the name stays empty and is replaced by the localized
            // anonymous label.
            if (displayName.equals(""))
                displayName = LanguageManager.getInstance().getAnonymous();

            // The handler uses the position captured at bind time and the name cached for it; the
            // email is null when the card has no person.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Cards with this peripheral code are reported with a prefixed card number
                    if (personCards.get(position).getCard().getPeripheralString().getCode().equals(Global.CUSTOMER_MF_CODE))
                        listener.onCustomerSelected(displayNames.get(position), personCards.get(position).getPersonId(), Global.MF_CODE + personCards.get(position).getCard().getCardNumber(), personCards.get(position).getCard().getId(), personCards.get(position).getPerson() != null ? personCards.get(position).getPerson().getEmail() : null);
                    else
                        listener.onCustomerSelected(displayNames.get(position), personCards.get(position).getPersonId(), personCards.get(position).getCard().getCardNumber(), personCards.get(position).getCard().getId(), personCards.get(position).getPerson() != null ? personCards.get(position).getPerson().getEmail() : null);
                }
            });

            // Pads the cache with empty strings up to this index so set() stays in range; binding
            // position 3 on an empty cache adds four entries, then fills index 3.
            while (displayNames.size() <= position)
                displayNames.add("");
            displayNames.set(position, displayName);

            holder.nameView.setText(displayName);

            // The second line reads code, " : ", card number, so code "X" and number "123" give "X
            // : 123".
            holder.numberView.setText(personCards.get(position).getCard().getPeripheralString().getCode() + " : " + personCards.get(position).getCard().getCardNumber());
        }
        else
        {
            String displayName = "";

            if (persons.get(position).getName() != null && persons.get(position).getName().getFirst() != null)
                displayName = persons.get(position).getName().getFirst();

            if (persons.get(position).getName() != null && persons.get(position).getName().getLast() != null)
                displayName = displayName + " " + persons.get(position).getName().getLast();

            if (displayName.equals(""))
                displayName = LanguageManager.getInstance().getAnonymous();

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Person rows have no card, so the card number and card id go to the listener
                    // as empty strings.
                    listener.onCustomerSelected(displayNames.get(position), persons.get(position).getId(), "", "", persons.get(position).getEmail());
                }
            });


            holder.nameView.setText(displayName);

            // Zip code first, then the street on a new line. With only one of them present, that
            // one stands alone; with no address, the line is empty.
            String address = "";

            if (persons.get(position).getAddress() != null)
            {
                if (persons.get(position).getAddress().getZipCode() != null)
                {
                    address = persons.get(position).getAddress().getZipCode();
                }

                if (persons.get(position).getAddress().getStreet() != null)
                {
                    if (address.equalsIgnoreCase(""))
                        address = persons.get(position).getAddress().getStreet();
                    else
                        address = address + "\n" + persons.get(position).getAddress().getStreet();
                }
            }

            while (displayNames.size() <= position)
                displayNames.add("");
            displayNames.set(position, displayName);

            // Multi-line, so that the zip and street lines both show.
            holder.numberView.setSingleLine(false);
            holder.numberView.setText(address);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        // Counts the same list that binding uses: a null personCards means the persons list.
        if (personCards != null)
            return personCards.size();
        else
            return persons.size();
    }

}
