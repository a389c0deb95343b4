package com.pribedex.auth;

import com.pribedex.auth.user.UserVO;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the sign-in service, which is not part of this program:
 * it trusts the user id and role id typed into its form and puts them
 * into the session as com.pribedex.UserInfo. No password is checked.
 */
public class SignInServlet extends HttpServlet {

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setContentType("text/html; charset=UTF-8");
		PrintWriter out = response.getWriter();
		UserVO user = (UserVO) request.getSession().getAttribute("com.pribedex.UserInfo");
		out.println("<html><body><h3>Sign in (stand-in)</h3>");
		if (user != null) {
			out.println("<p>Signed in as " + user.getUserId().replaceAll("<", "&lt;") + "</p>");
		}
		out.println("<form method=\"post\">User id <input name=\"userId\"/> Role id <input name=\"roleId\"/>"
				+ " <input type=\"submit\" value=\"Sign in\"/></form><p><a href=\"index.jsp\">Home</a></p></body></html>");
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String userId = request.getParameter("userId");
		if (userId != null && userId.trim().length() > 0) {
			UserVO user = new UserVO();
			user.setUserId(userId.trim());
			user.setRoleId(request.getParameter("roleId") == null ? "" : request.getParameter("roleId").trim());
			request.getSession().setAttribute("com.pribedex.UserInfo", user);
		} else {
			request.getSession().removeAttribute("com.pribedex.UserInfo");
		}
		doGet(request, response);
	}
}
