package com.galretra.discounts.deals;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

class StoreLinkClickListener2 implements View.OnClickListener{
	
	final AboutFragment fragment;
	
	StoreLinkClickListener2(AboutFragment f){
		this.fragment = f;
	}

	@Override
	public void onClick(View view) {
		try {
			// This first value is always replaced by one of the two branches below.
			Uri rateUri = Uri.parse("http://www.deals.example/");
	        if(Build.MANUFACTURER.equalsIgnoreCase("amazon")){
	            rateUri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.mojo.theapp"); 
	        }else{
	            rateUri = Uri.parse("market://details?id=" + fragment.getActivity().getPackageName());
	        } 
	        Intent rateintent = new Intent(Intent.ACTION_VIEW, rateUri);
	        fragment.getActivity().startActivity(rateintent);
	    } catch (Exception e) {
	       // Any failure, such as no activity able to handle the URI, only prints the exception
	       // message.
	       System.out.println(e.getMessage());
	    }
		
	}

}
