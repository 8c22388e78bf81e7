/*
 * Supplies Moxy with the single presenter field of AdminManageActivity. getPresenterFields returns
 * one descriptor whose providePresenter builds a fresh AdminManagePresenter and whose bind stores
 * the presenter it is handed into the activity's adminManagePresenter field, the reference the
 * activity uses for each of its requests.
 */
package link.admin_side.staff.administartors.manage;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.PresenterBinder;
import moxy.presenter.PresenterField;

public class AdminManageActivity$$PresentersBinder extends PresenterBinder<AdminManageActivity>
{


	@Override
	public List<PresenterField<? super AdminManageActivity>> getPresenterFields()
	{
		List<PresenterField<? super AdminManageActivity>> presenters = new ArrayList<>(1);
		presenters.add(new AdminManagePresenterBinder());
		return presenters;
	}

	public class AdminManagePresenterBinder extends PresenterField<AdminManageActivity>
	{
		public AdminManagePresenterBinder()
		{
			super("adminManagePresenter", null, AdminManagePresenter.class);
		}

		@Override
		public void bind(AdminManageActivity target, MvpPresenter presenter)
		{
			target.adminManagePresenter = (AdminManagePresenter) presenter;
		}

		@Override
		public MvpPresenter<?> providePresenter(AdminManageActivity target)
		{
			return new AdminManagePresenter();
		}
	}
}
