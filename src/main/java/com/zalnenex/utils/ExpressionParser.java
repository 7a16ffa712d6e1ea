/*
 * Evaluates a formula in x with a recursive-descent parser. expression handles + and -, term
 * handles * and /, power handles ^, unary handles signs and postfix !, and primary handles
 * numbers, x, brackets, √ and the named functions. IsFormula tests a formula by evaluating it with
 * x = 1.
 */
package com.zalnenex.utils;

import java.math.BigDecimal;

/**
 * 单位换算/修正公式：以x为变量的算式，如"0.8*x+8"。支持 + - * / ( ) ^、阶乘!、开方√
 * 以及函数 sin cos tan lg(常用对数) ln
 */
public class ExpressionParser {
	private final String text;
	private final double x;
	private int pos;

	private ExpressionParser(String formula, double x) {
		this.text = formula.replace(" ", "");
		this.x = x;
	}

	/**
	 * 按公式换算x的值，结果为普通小数形式的文本；公式为空时原样返回x
	 */
	public static String FormulaXTranslation(String formula, String xValue, boolean flag) {
		if (formula == null || formula.trim().equals("")) {
			return xValue;
		}
		// For example, "0.8*x+8" with x "10" gives 0.8*10 = 8, plus 8 = 16, returned as "16.0".
		double value = new ExpressionParser(formula, Double.parseDouble(xValue.trim())).parse();
		// Division by zero or a log of 0 gives infinity or NaN, which is turned into a
		// NumberFormatException.
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			throw new NumberFormatException("Formula " + formula + " gives " + value);
		}
		return BigDecimal.valueOf(value).toPlainString();
	}

	/**
	 * 公式格式是否正确（空公式也可以）
	 */
	public static boolean IsFormula(String formula) {
		try {
			FormulaXTranslation(formula, "1", false);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	private double parse() {
		double value = expression();
		if (pos < text.length()) {
			throw error();
		}
		return value;
	}

	private double expression() {
		double value = term();
		while (pos < text.length() && (peek() == '+' || peek() == '-')) {
			value = text.charAt(pos++) == '+' ? value + term() : value - term();
		}
		return value;
	}

	private double term() {
		double value = power();
		while (pos < text.length() && (peek() == '*' || peek() == '/')) {
			value = text.charAt(pos++) == '*' ? value * power() : value / power();
		}
		return value;
	}

	private double power() {
		double value = unary();
		if (pos < text.length() && peek() == '^') {
			pos++;
			// Recursing into power makes ^ right-associative, so 2^3^2 is 2^9 = 512. Because unary
			// runs first, -2^2 is (-2)^2 = 4.
			return Math.pow(value, power());
		}
		return value;
	}

	private double unary() {
		if (pos < text.length() && (peek() == '-' || peek() == '+')) {
			return text.charAt(pos++) == '-' ? -unary() : unary();
		}
		double value = primary();
		while (pos < text.length() && peek() == '!') {
			pos++;
			double f = 1;
			// The loop multiplies from 2 up to the value, so 0!, 1! and negative values give 1,
			// and 3.5! gives 6.
			for (int i = 2; i <= value; i++) {
				f *= i;
			}
			value = f;
		}
		return value;
	}

	private double primary() {
		if (pos >= text.length()) {
			throw error();
		}
		char c = peek();
		if (c == '(') {
			pos++;
			double value = expression();
			expect(')');
			return value;
		}
		if (c == 'x' || c == 'X') {
			pos++;
			return x;
		}
		if (c == '√') {
			pos++;
			// √ takes a unary operand, so √x^2 is (√x)^2, while √4! is √24.
			return Math.sqrt(unary());
		}
		if (Character.isDigit(c) || c == '.') {
			int start = pos;
			while (pos < text.length() && (Character.isDigit(peek()) || peek() == '.')) {
				pos++;
			}
			if (pos < text.length() && (peek() == 'E' || peek() == 'e')) {
				pos++;
				if (pos < text.length() && (peek() == '-' || peek() == '+')) {
					pos++;
				}
				while (pos < text.length() && Character.isDigit(peek())) {
					pos++;
				}
			}
			return Double.parseDouble(text.substring(start, pos));
		}
		for (String f : new String[]{"sin", "cos", "tan", "lg", "ln"}) {
			if (text.startsWith(f, pos)) {
				pos += f.length();
				double a = unary();
				switch (f) {
					case "sin": return Math.sin(a);
					case "cos": return Math.cos(a);
					case "tan": return Math.tan(a);
					case "lg": return Math.log10(a);
					default: return Math.log(a);
				}
			}
		}
		throw error();
	}

	private char peek() {
		return text.charAt(pos);
	}

	private void expect(char c) {
		if (pos >= text.length() || peek() != c) {
			throw error();
		}
		pos++;
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("Wrong formula at " + pos + ": " + text);
	}
}
